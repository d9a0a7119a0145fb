package com.elvovex.lib.base.net.disc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**  
 * Discover and advertise services via UDP broadcast.
 *
 */
public final class BroadcastService {

	/** the default broadcast address. */
	private static final String DEFAULT_BROADCAST_ADDRESS = "255.255.255.255";

	/** the default broadcast port. */
	private static final int DEFAULT_BROADCAST_PORT = 8008;

	/**
	 * Not instantiable; all members are static helpers.
	 */
	private BroadcastService() {
	}
    
	/**
	 * Broadcast the service.
	 * 
	 * @param service The service identifier to be used for discovery.
	 * @param address Socket address to be advertised.
	 * 
	 */
	public static void broadcastService(String service, InetSocketAddress address) throws IOException {
		// use predefined broadcast address
		broadcastService(service, address, new InetSocketAddress(InetAddress.getByName(DEFAULT_BROADCAST_ADDRESS), DEFAULT_BROADCAST_PORT));
	}

    /**
     * Broadcast the service.
     * 
     * @param service The service identifier to be used for discovery.
     * @param address Socket address to be advertised.
     * @param broadcast The broadcast address to send to.
     * 
     */
    public static void broadcastService(String service, InetSocketAddress address, InetSocketAddress broadcast) throws IOException {
		// bind to local random port
		InetSocketAddress bindAddress = new InetSocketAddress(InetAddress.getLocalHost(), 0);
		// Port 0 lets the system choose a free ephemeral port for this one-shot send.
		DatagramSocket socket = new DatagramSocket(bindAddress);
		// fill packet with content
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		// Field order is the wire format: service, host, port; discoverService reads them back in
		// this same order.
		dos.writeUTF(service);
		// getHostName may trigger a reverse lookup, so the advertised value can be a name rather
		// than the literal IP.
		dos.writeUTF(address.getHostName());
		dos.writeInt(address.getPort());
		dos.flush();
		// writeUTF prefixes each string with a two-byte length, so the payload must stay within
		// the 1024-byte receive buffer used by discoverService.
		byte[] packetData = baos.toByteArray();
		// send
	    socket.send(new DatagramPacket(packetData, 0, packetData.length, broadcast));
	    // Not in a finally block, so the socket stays open if send throws.
	    socket.close();
    }
    
	/**
	 * Discover the service.
	 * 
	 * @param service The service identifier to be used for discovery.
	 * @return The advertised socket address.
	 * 
	 */
    public static InetSocketAddress discoverService(String service) throws IOException {
		// discover services for 2 seconds
	    return discoverService(service, DEFAULT_BROADCAST_PORT);
    }

    /**
	 * Discover the service.
	 * 
	 * @param service The service identifier to be used for discovery.
	 * @param port The port to listen on.
	 * @return The advertised socket address.
	 * 
	 */
    public static InetSocketAddress discoverService(String service, int port) throws IOException {
    	// packet size
    	int packetLength = 1024;
    	// bind to listen on
		DatagramSocket socket = new DatagramSocket(port);
		// The finally block closes the socket on every exit, including the early return on a
		// match.
		try {
			// Packets longer than 1024 bytes are truncated, and a truncated payload then fails in
			// readUTF or readInt.
			DatagramPacket packet = new DatagramPacket(new byte[packetLength], 0, packetLength);
			// timeout (every 500 millis) at most
			socket.setSoTimeout(500);
	    	// The 500 ms socket timeout lets the loop recheck this deadline, so the total wait is
	    	// roughly 2 seconds plus at most one timeout.
	    	long maxDuration = 2000; // millis
	    	long expiration = System.currentTimeMillis() + maxDuration;
		    while (System.currentTimeMillis() < expiration) {
		    	// A timeout or a malformed packet raises IOException; it is logged and listening
		    	// continues until the deadline.
		    	try {
		    		// receive
		    		socket.receive(packet);
		    		// read content
		    		ByteArrayInputStream bais = new ByteArrayInputStream(packet.getData(), packet.getOffset(), packet.getLength());
		    		DataInputStream dis = new DataInputStream(bais);
					String discoveredService = dis.readUTF();
					// Packets for other services are ignored and their host and port fields are
					// never read.
					if (discoveredService.equals(service)) {
						// found!
			    		String notifyHost = dis.readUTF();
			    		int notifyPort = dis.readInt();
			    		return new InetSocketAddress(notifyHost, notifyPort);
					}
				} catch (IOException exception) {
					exception.printStackTrace();
					// log and continue
				}
		    }
		    // Null means no matching advertisement arrived before the deadline.
		    return null;
		} finally {
			socket.close();
		}
    }
    
}
