package com.elvovex.lib.base.app;

import java.applet.Applet;

/**
 * This is the application representation of the current run-time application. This area can 
 * be used to communicate with the run-time container.
 * 
 * <p>An instance of <code>App</code> is global to the JVM and thus does not represent a particular 
 * user or invocation, which would be covered by a session.</p>
 * 
 */
public abstract class App {
	
	// --- INSTANCE ---
	
	// current instance
	private static App instance;
	
	/**
	 * Picks the implementation from the "application.type" property: unset gives a JAR app,
	 * "webstart" or "local" the matching app. Any other value leaves the current instance
	 * unchanged, which is null if init was never called.
	 */
	public static void init() throws AppException {
		// abstract as we need to determine whether we are a JAR or webstart app
		
		if (System.getProperty("application.data.dir") == null) {
			// Checked first because deployed apps unzip into the data directory while being
			// constructed.
			throw new AppException("System property \"application.data.dir\" is not set.");
		}
		
		// Determine application type.
		String type = System.getProperty("application.type");
		if (type == null) {
			instance = new JarApp();
		} else if (type.equals("webstart")) {
			instance = new WebstartApp();
		} else if (type.equals("local")) {
			instance = new LocalApp();
		}
	}
	
	/**
	 * Applet containers skip the system property checks; the applet is kept for opening URLs.
	 */
	public static void init(Applet applet) throws AppException {
		instance = new AppletApp(applet);
	}

	/**
	 * Null until one of the init methods has run with a recognised type.
	 */
	public static App getInstance() {
		return instance;
	}
	
	public abstract void openURL(String url) throws AppException;
	
	
	// --- DATA DIR ---
	
	public String getDataDir() {
		return System.getProperty("application.data.dir");
	}
	
}
