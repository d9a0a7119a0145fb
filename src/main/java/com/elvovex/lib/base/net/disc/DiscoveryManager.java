package com.elvovex.lib.base.net.disc;

import com.elvovex.lib.role.user.control.UserSession;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

/**
 * Use discover remote addresses and all that it takes to communicate over the internet from the outside.
 * 
 *
 */
public class DiscoveryManager {

	private DiscoveryControl control;
	private UserSession session;
	
	public DiscoveryManager(DiscoveryControl control, UserSession session) {
		this.control = control;
		this.session = session;
	}
	
	public static String getLocalAddress() {
		// use java to get address
		String s = "127.0.0.1";
		try {
			Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
		
			Loop:
			while (networkInterfaces.hasMoreElements()) {
				// cycle through network interfaces...
				NetworkInterface ni = networkInterfaces.nextElement();
				Enumeration<InetAddress> address = ni.getInetAddresses();
				while (address.hasMoreElements()) {
					// cycle through all addresses...
					InetAddress addr = address.nextElement();
					// Checking for a colon in the text form excludes IPv6 addresses.
					if (!addr.isLoopbackAddress() && addr.isSiteLocalAddress() && addr.getHostAddress().indexOf(":") == -1) {
						// found a non-loopback (=127.0.0.1), site local (=192.168.x.x), non-IpV6 address...
						s = addr.getHostAddress();
						break Loop;
					}
				}
			}
		} catch (SocketException e) {
			return s;
		}
		
		// fall back to the local host address
		if ("127.0.0.1".equals(s)) {
			try {
				s = InetAddress.getLocalHost().getHostAddress();
			} catch (UnknownHostException e) {
			}
		}
		
		// got a local address
		return s;
	}
	
	public String getRemoteAddress() throws IOException {
		// delegate to the container's control
		return control.getRemoteAddress(session.getLogon());
	}
	
	public String getRemoteAddress(int port) throws DiscoveryException, IOException {
		try {
			STUNResult result = STUNLookup.performSTUNLookup(port);
			return result.getPublicIP() + ":" + result.getPublicPort();
		} catch (STUNException e) {
			throw new DiscoveryException(e);
		}
	}
	
	public static void runBroadcast(String service, String address) throws IOException {
		// Broadcast service and ip address!
		String[] tokens = address.split(":");
		// check address
		String ip = tokens[0];
		// Expects "host:port"; a missing colon throws ArrayIndexOutOfBoundsException, and a bare
		// IPv6 literal splits incorrectly.
		int port = Integer.parseInt(tokens[1]);
		// broadcast...
		BroadcastService.broadcastService(service, new InetSocketAddress(InetAddress.getByName(ip), port));
	}
	
	public static String runDiscovery(String service) throws IOException {
		// discover the service
		InetSocketAddress address = BroadcastService.discoverService(service);
		// Returns "host:port", or null when nothing was discovered.
		return (address != null ? address.getHostName() + ":" + address.getPort() : null);
	}
	
}
