package com.elvovex.lib.base.app;

import java.io.IOException;
import java.net.InetAddress;

/**
 * The environment under which an application is run. This information is shared among all other
 * libaries on the thread.
 *
 */
public final class Environment {

	// the source (package) in which the object where the request came from was constructed and is going to, eg "store", "role-user"
	private static String src;
	static {
		// Placeholder until a library calls setSRC.
		src = "unknown";
	}

	// The OS (operating system) the application is running on, eg "linux", "windows 7", "ipad", "iphone". Application OS libraries can set this.
	private static String os;
	static {
		// Default such as "Linux 5.4"; callers may replace it with a friendlier name through
		// setOS.
		os = System.getProperty("os.name") + " " + System.getProperty("os.version");
	}

	// The unique ID (UID) of the user, eg "1234", an e-mail, an IP address or any combination thereof. Application information libraries can set this.
	private static String uid;
	static {
		// Any lookup failure falls back to the loopback address, so uid is never left unset.
		String ip;
		try {
			ip = InetAddress.getLocalHost().getHostAddress();
		} catch (Exception e) {
			ip = "127.0.0.1";
		}
		String user = System.getProperty("user.name");
		uid = ip + "|" + user;
	}


	/**
	 * Reboots the whole machine, not just the JVM. Only exec failures are reported; whether the
	 * command succeeds is not checked.
	 */
	public static void restart() throws IOException {
		// determine OS
		String os = System.getProperty("os.name");
		// Any OS name containing "win" uses the Windows command; everything else uses the Unix
		// shutdown path.
		boolean windows = (os.toLowerCase().indexOf("win") >= 0);

		// execute shutdown and restart command
		Runtime r = Runtime.getRuntime();
		if (windows) {
			r.exec("cmd /c shutdown -r -t 0");
		} else {
			r.exec("/sbin/shutdown -r now");
		}
	}


	private Environment() {		
	}


	// --- SOURCE ---

	public static String getSRC() {
		return src;
	}

	public static void setSRC(String src) {
		Environment.src = src;
	}


	// --- OS ---

	public static String getOS() {
		return os;
	}

	public static void setOS(String os) {
		Environment.os = os;
	}


	// --- UID ---

	public static String getUID() {
		return uid;
	}

	public static void setUID(String uid) {
		Environment.uid = uid;
	}


}
