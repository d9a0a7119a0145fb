package com.elvovex.lib.base.net.disc;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;

import org.junit.Assert;
import org.junit.Test;

public class TestSTUNLookup {

	/**
	 * The lookup sends a binding request from the given local port and reports the address that
	 * a loopback STUN server (RFC 5389, answering with XOR-MAPPED-ADDRESS) saw it come from.
	 */
	@Test
	public void testLookup() throws Exception {
		try (DatagramSocket server = new DatagramSocket(0, InetAddress.getLoopbackAddress());
				DatagramSocket free = new DatagramSocket(0)) {
			int localPort = free.getLocalPort();
			free.close();
			Thread thread = new Thread(() -> answer(server));
			thread.start();

			STUNResult result = STUNLookup.performSTUNLookup(
					new String[] {"127.0.0.1:" + server.getLocalPort()}, localPort);
			Assert.assertEquals("127.0.0.1", result.getPublicIP());
			Assert.assertEquals(localPort, result.getPublicPort());
			Assert.assertEquals("Open Internet Configuration", result.getNatType());
			// the port is free again for the next lookup
			new DatagramSocket(localPort).close();
		}
	}

	// answers one binding request
	private static void answer(DatagramSocket server) {
		try {
			byte[] buffer = new byte[548];
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			server.receive(packet);
			ByteBuffer reply = ByteBuffer.allocate(32);
			reply.putShort((short)0x0101).putShort((short)12).put(buffer, 4, 16);
			reply.putShort((short)0x0020).putShort((short)8).put((byte)0).put((byte)1);
			reply.putShort((short)(packet.getPort() ^ 0x2112));
			byte[] address = packet.getAddress().getAddress();
			for (int i = 0; i < 4; i++) {
				reply.put((byte)(address[i] ^ buffer[4 + i]));
			}
			server.send(new DatagramPacket(reply.array(), 32, packet.getSocketAddress()));
		} catch (Exception e) {
			// the lookup fails then
		}
	}

}
