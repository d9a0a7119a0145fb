package com.elvovex.lib.base.net.disc;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.java.stun4j.StunAddress;
import net.java.stun4j.StunException;
import net.java.stun4j.client.NetworkConfigurationDiscoveryProcess;
import net.java.stun4j.client.StunDiscoveryReport;

public final class STUNLookup {

	/**
	 * Failures of individual servers are logged here at SEVERE level.
	 */
	private static Logger logger = Logger.getLogger("com.elvovex.lib");

	/** USAGE: performSTUNLookup(2525) */ 
	private STUNLookup() {
	}

	public static STUNResult performSTUNLookup(int localPort) throws STUNException {
		// use a handful of different STUN servers that are free to try
		String[] stunServers = new String[] {
				"stun.xten.net", "stun01.sipphone.com", "stun1.noc.ams-ix.net", "stun.sipgate.net:10000", "stun.fwd.org", "stun.ekiga.net"};
		// a run on one machine names its own servers, e.g. -Dstun.servers=127.0.0.1:3478
		if (System.getProperty("stun.servers") != null) {
			stunServers = System.getProperty("stun.servers").split(",");
		}

		// perform lookup
		return performSTUNLookup(stunServers, localPort);
	}

	/**
	 * Servers are tried in array order, and the first success wins; an empty array goes straight
	 * to the exception.
	 */
	public static STUNResult performSTUNLookup(String[] stunServers, int localPort) throws STUNException {
		// try several STUN hosts until successful or we run out!
		for (int i=0; i<stunServers.length; i++) {
			try {
				// Each attempt rebinds the same local port, so the previous attempt must have
				// released it.
				return performSTUNLookup(stunServers[i], localPort);
			} catch (STUNException e) {
				// log and try the next host
				logger.log(Level.SEVERE, "STUN error.", e);
			}
		}

		// Reached only when every server failed or the list was empty.
		throw new STUNException("STUN lookup failed for all tested STUN servers.");
	}

	/**
	 * Accepts "host" or "host:port", e.g. "stun.sipgate.net:10000" uses port 10000; a non-numeric
	 * port throws NumberFormatException.
	 */
	public static STUNResult performSTUNLookup(String stunServer, int localPort) throws STUNException {
		// deal with stun port
		int stunServerPort = 3478; // default!
		if (stunServer.indexOf(":") >= 0) {
			int index = stunServer.indexOf(":");
			stunServerPort = Integer.parseInt(stunServer.substring(index + 1));
			stunServer = stunServer.substring(0, index);
		}

		// perform STUN check
		StunAddress stunServerAddress = new StunAddress(stunServer, stunServerPort);
		// The local port is the one whose public mapping is reported, so later traffic should use
		// the same port to reach that mapping.
		NetworkConfigurationDiscoveryProcess stunDiscovery = new NetworkConfigurationDiscoveryProcess(new StunAddress(localPort), stunServerAddress);

		StunDiscoveryReport report;
		try {
			stunDiscovery.start();
			report = stunDiscovery.determineAddress();
		} catch (StunException e) {
			throw new STUNException(e);
		} finally {
			// Runs even when start or determineAddress throws, so the local port is always released.
			stunDiscovery.shutDown();
		}

		// get mapped address
		StunAddress stunLocalAddress = report.getPublicAddress();
		// Any missing level of the mapped address counts as failure, which lets the caller move on
		// to the next server.
		if (stunLocalAddress == null || stunLocalAddress.getSocketAddress() == null || stunLocalAddress.getSocketAddress().getAddress() == null) {
			throw new STUNException("STUN lookup failed for " + stunServer + "! No IP Address found, it's NULL.");
		}

		// return success result
		STUNResult result = new STUNResult();
		result.setPublicIP(stunLocalAddress.getSocketAddress().getAddress().getHostAddress());
		result.setPublicPort(stunLocalAddress.getSocketAddress().getPort());
		result.setNatType(report.getNatType());
		return result;
	}

	/**
	 * Manual demo: looks up the public mapping for port 2525, then waits up to 30 seconds for an
	 * inbound TCP connection on that port.
	 */
	public static void main(String args[]) throws Exception {
		// try stun
		try {
			int aLocalPortYouWantToUse = 2525;

			// perform STUN lookup
			STUNResult result = performSTUNLookup(aLocalPortYouWantToUse);

			// DEMO: did the STUN succeeded, let's play with our NAT
			System.out.println( "Internet users can connect to (" + result.getNatType() + "):\n  IP = " + result.getPublicIP() + "\n  Port = " + result.getPublicPort() + "\n");
			System.out.println("Use http://www.seemyport.com to check port " + result.getPublicPort() + "...");
			// Binding port 2525 works here because the STUN process was shut down after the
			// lookup.
			ServerSocket serverSocket = new ServerSocket(aLocalPortYouWantToUse);
			serverSocket.setSoTimeout(1000*30); // 30 secs
			try {
				// permit incoming connection from socket
				// hit http://www.seemyport.com to test the port
				Socket socket = serverSocket.accept(); // reachable publicly on <localIP>:<portInternal> and <publicIP>:<portExternal>
				InputStream in = socket.getInputStream();

				// print whatever has arrived
				while (in.available() > 0) {
					System.out.println("byte : " + in.read());
				}

				System.out.println("SUCCESS: remote connection established.");
			} catch (SocketTimeoutException e) {
				System.out.println("Timed out (FAILURE?): mapping did not work?");
			}
		} catch (STUNException e) {
			System.err.println(e.getMessage());
		}
	}

}
