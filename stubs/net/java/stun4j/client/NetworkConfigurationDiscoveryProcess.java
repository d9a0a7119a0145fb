/*
 * Stand-in for the called part of stun4j (not served by any registry): sends RFC 5389 STUN
 * binding requests from the given local port and reads the mapped address of the answer
 * (XOR-MAPPED-ADDRESS, or MAPPED-ADDRESS from RFC 3489 servers).
 */
package net.java.stun4j.client;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;

import net.java.stun4j.StunAddress;
import net.java.stun4j.StunException;

/**
 * Unlike stun4j, whose discovery process runs the RFC 3489 tests, with change requests to the
 * server's other address and port, to tell cone, symmetric and firewall setups apart, this stub
 * sends a single binding request and can only report an open address or NAT.
 */
public class NetworkConfigurationDiscoveryProcess {

	private static final int MAGIC_COOKIE = 0x2112A442;
	private static final int BINDING_REQUEST = 0x0001;
	private static final int BINDING_RESPONSE = 0x0101;
	private static final int MAPPED_ADDRESS = 0x0001;
	private static final int XOR_MAPPED_ADDRESS = 0x0020;
	/** Wait before each retransmission in milliseconds (RFC 5389 doubles it). */
	private static final int[] TIMEOUTS = {500, 1000, 2000, 4000};

	private final StunAddress localAddress;
	private final StunAddress serverAddress;
	private DatagramSocket socket;

	public NetworkConfigurationDiscoveryProcess(StunAddress localAddress, StunAddress serverAddress) {
		this.localAddress = localAddress;
		this.serverAddress = serverAddress;
	}

	/** Binds the local port. */
	public void start() throws StunException {
		try {
			socket = new DatagramSocket(localAddress.getSocketAddress());
		} catch (SocketException e) {
			throw new StunException("Cannot bind " + localAddress + ".", e);
		}
	}

	/** Asks the server for the mapped address; the socket is released when this fails. */
	public StunDiscoveryReport determineAddress() throws StunException {
		try {
			if (serverAddress.getSocketAddress().isUnresolved()) {
				throw new StunException("Unknown STUN server " + serverAddress + ".");
			}
			StunAddress mapped = bind();
			boolean own = (mapped.getSocketAddress().getPort() == socket.getLocalPort())
					&& (NetworkInterface.getByInetAddress(mapped.getSocketAddress().getAddress()) != null);
			return new StunDiscoveryReport(mapped, own ? StunDiscoveryReport.OPEN_INTERNET : StunDiscoveryReport.NAT);
		} catch (IOException e) {
			shutDown();
			throw new StunException("STUN request to " + serverAddress + " failed.", e);
		} catch (StunException e) {
			shutDown();
			throw e;
		}
	}

	public void shutDown() {
		if (socket != null) {
			socket.close();
		}
	}

	private StunAddress bind() throws IOException, StunException {
		byte[] request = new byte[20];
		new SecureRandom().nextBytes(request);  // the last 12 bytes are the transaction id
		ByteBuffer.wrap(request).putShort((short)BINDING_REQUEST).putShort((short)0).putInt(MAGIC_COOKIE);
		byte[] buffer = new byte[1500];
		for (int timeout : TIMEOUTS) {
			socket.send(new DatagramPacket(request, request.length, serverAddress.getSocketAddress()));
			socket.setSoTimeout(timeout);
			try {
				while (true) {
					DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
					socket.receive(packet);
					StunAddress mapped = read(buffer, packet.getLength(), request);
					if (mapped != null) {
						return mapped;
					}
				}
			} catch (SocketTimeoutException e) {
				// send again
			}
		}
		throw new StunException("No answer from STUN server " + serverAddress + ".");
	}

	/** Returns the mapped address of an answer to the request, or null for any other packet. */
	private static StunAddress read(byte[] buffer, int length, byte[] request) throws IOException {
		if ((length < 20) || !Arrays.equals(Arrays.copyOfRange(buffer, 4, 20), Arrays.copyOfRange(request, 4, 20))) {
			return null;
		}
		ByteBuffer in = ByteBuffer.wrap(buffer, 0, length);
		if ((in.getShort() & 0xffff) != BINDING_RESPONSE) {
			return null;
		}
		in.position(20);
		StunAddress mapped = null;
		while (in.remaining() >= 4) {
			int type = in.getShort() & 0xffff;
			int size = in.getShort() & 0xffff;
			if ((size < 8) || (size > in.remaining())) {
				in.position(Math.min(in.limit(), in.position() + size + (4 - size % 4) % 4));
				continue;
			}
			byte[] value = new byte[size];
			in.get(value);
			in.position(Math.min(in.limit(), in.position() + (4 - size % 4) % 4));
			if ((type == XOR_MAPPED_ADDRESS) || (type == MAPPED_ADDRESS)) {
				// value: reserved, family (1 = IPv4, 2 = IPv6), port, address
				int port = ((value[2] & 0xff) << 8) | (value[3] & 0xff);
				byte[] address = Arrays.copyOfRange(value, 4, value[1] == 1 ? 8 : 20);
				if (type == XOR_MAPPED_ADDRESS) {
					port ^= MAGIC_COOKIE >>> 16;
					for (int i = 0; i < address.length; i++) {
						address[i] ^= request[4 + i];  // the cookie, then the transaction id
					}
					return new StunAddress(InetAddress.getByAddress(address), port);
				}
				mapped = new StunAddress(InetAddress.getByAddress(address), port);
			}
		}
		return mapped;
	}

}
