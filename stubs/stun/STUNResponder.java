/*
 * Stand-in for a public STUN server, so that base.net.disc.STUNLookup runs and is tested on this
 * machine alone: answers RFC 5389 binding requests on a loopback UDP port with the address and
 * port that each request came from (XOR-MAPPED-ADDRESS).
 * Start: java -cp target/classes stun.STUNResponder [port]   (port 3478 when none is given)
 */
package stun;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;

public final class STUNResponder implements Runnable {

	private static final int MAGIC_COOKIE = 0x2112A442;
	private static final int BINDING_REQUEST = 0x0001;
	private static final int BINDING_RESPONSE = 0x0101;
	private static final int XOR_MAPPED_ADDRESS = 0x0020;

	private final DatagramSocket socket;

	public STUNResponder(DatagramSocket socket) {
		this.socket = socket;
	}

	/** Answers until the socket is closed. */
	@Override
	public void run() {
		byte[] buffer = new byte[1500];
		while (!socket.isClosed()) {
			try {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				socket.receive(packet);
				ByteBuffer request = ByteBuffer.wrap(buffer, 0, packet.getLength());
				// Requests without the magic cookie are dropped here, while an RFC 5389 server
				// answers such older clients with MAPPED-ADDRESS; the reply below also holds only
				// XOR-MAPPED-ADDRESS.
				if ((packet.getLength() < 20) || ((request.getShort() & 0xffff) != BINDING_REQUEST)
						|| (request.getInt(4) != MAGIC_COOKIE)) {
					continue;  // not a binding request
				}
				byte[] address = packet.getAddress().getAddress();
				ByteBuffer reply = ByteBuffer.allocate(20 + 8 + address.length);
				reply.putShort((short)BINDING_RESPONSE).putShort((short)(8 + address.length));  // all after the header
				reply.put(buffer, 4, 16);  // the cookie and the transaction id
				reply.putShort((short)XOR_MAPPED_ADDRESS).putShort((short)(4 + address.length));
				reply.put((byte)0).put((byte)(address.length == 4 ? 1 : 2));
				reply.putShort((short)(packet.getPort() ^ (MAGIC_COOKIE >>> 16)));
				for (int i = 0; i < address.length; i++) {
					reply.put((byte)(address[i] ^ buffer[4 + i]));
				}
				socket.send(new DatagramPacket(reply.array(), reply.capacity(), packet.getSocketAddress()));
			} catch (IOException e) {
				if (!socket.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void main(String[] args) throws IOException {
		int port = (args.length > 0) ? Integer.parseInt(args[0]) : 3478;
		DatagramSocket socket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
		System.out.println("STUN responder on " + socket.getLocalSocketAddress());
		new STUNResponder(socket).run();
	}

}
