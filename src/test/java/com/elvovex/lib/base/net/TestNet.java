/*
 * End-to-end test of the network layer over HTTP on the loopback address. It starts a
 * SimpleHttpServer with three services, two behind the secure wrappers using an RSA key pair and
 * DESede secret keys and one plain. It then drives each service through IONetClient channels and
 * checks the echoed values. The third service gets three channels from one client with interleaved
 * writes, so mixed-up streams or keys would show as wrong values.
 */
package com.elvovex.lib.base.net;

import com.elvovex.lib.base.io.IOChannel;
import com.elvovex.lib.base.io.IOClient;
import com.elvovex.lib.base.io.IOHandler;
import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.net.http.HandlerHttpService;
import com.elvovex.lib.base.net.http.HttpClient;
import com.elvovex.lib.base.net.http.HttpService;
import com.elvovex.lib.base.net.http.HttpServiceList;
import com.elvovex.lib.base.net.http.SecureHttpClientWrapper;
import com.elvovex.lib.base.net.http.SecureHttpServiceWrapper;
import com.elvovex.lib.base.net.http.impl.java.JavaHttpClient;
import com.elvovex.lib.base.net.http.impl.simple.SimpleHttpServer;
import com.elvovex.lib.math.crypto.KeyManager;

import java.io.IOException;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;

import org.junit.Assert;
import org.junit.Test;

public class TestNet {

	@Test
	public void testAll() throws Exception {
		// content type
		final String contentType = "application/octet-stream";
		
		// server
		HttpServiceList services = new HttpServiceList(); // "/somepath", "/8000", ...
		
		// keys for secured communication
		String secretKeyAlgorithm = "DESede";
		// The server side gets the private key and the clients the public key; both sides name the
		// same secret key algorithm.
		KeyPair keyPair = KeyManager.generateKeyPair("RSA");
		PublicKey publicKey = keyPair.getPublic();
		PrivateKey privateKey = keyPair.getPrivate();
		
		// some (secure) services
		String path1 = "/somepath1";
		// Echoes the int, then the string, in the order received, and closes both sides when done.
		IOHandler handler1 = new IOHandler() {
			public void handle(Input input, Output output) throws IOException {
				try {
					int intValue = input.readInt();
					output.writeInt(intValue);

					String stringValue = input.readString();
					output.writeString(stringValue);

				} finally {
					IOUtil.closeResources(input, output);
				}
			}
		};
		HttpService service1 = new HandlerHttpService(new IONetHandler(handler1), path1, contentType);
		// Only the wrapped service is registered; service1 itself never sees the key block or the
		// encrypted bytes.
		services.add(new SecureHttpServiceWrapper(service1, privateKey, secretKeyAlgorithm));

		// some other services
		String path2 = "/8000";
		// Replies with a fixed string without reading anything, so the client never has to write.
		IOHandler handler2 = new IOHandler() {
			public void handle(Input input, Output output) throws IOException {
				try {
					output.writeString("asdfkl\"---");

				} finally {
					IOUtil.closeResources(input, output);
				}
			}
		};
		HttpService service2 = new HandlerHttpService(new IONetHandler(handler2), path2, contentType);
		services.add(service2);
		
		String path3 = "/A-B-C/*";
		// Reads string, bool, long but replies bool, long, string, so clients must read in that
		// changed order.
		IOHandler handler3 = new IOHandler() {
			public void handle(Input input, Output output) throws IOException {
				try {
					String stringValue = input.readString();

					boolean boolValue = input.readBool();
					output.writeBool(boolValue);

					long longValue = input.readLong();
					output.writeLong(longValue);

					output.writeString(stringValue);

				} finally {
					IOUtil.closeResources(input, output);
				}
			}
		};
		HttpService service3 = new HandlerHttpService(new IONetHandler(handler3), path3, contentType);
		services.add(new SecureHttpServiceWrapper(service3, privateKey, secretKeyAlgorithm));

		// address and port
		String address = "127.0.0.1";
		int port;
		// Binding port 0 makes the system pick a free port; the socket is closed again so the
		// server can bind the same number.
		try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {  // a free port, not 8080
			port = socket.getLocalPort();
		}
		
		// open server
		SimpleHttpServer server = new SimpleHttpServer();
		server.open(address, port, services);
		
		// test connections

		// service 1
		{
			IOChannel channel = null;
			try {
				HttpClient httpClient1 = new JavaHttpClient(new StringBuilder("http://").append(address).append(":").append(port).append(path1).toString(), contentType);
				HttpClient client1 = new SecureHttpClientWrapper(httpClient1, publicKey, secretKeyAlgorithm);
				channel = (new IONetClient(client1)).open();
				Output output1 = channel.getOutput();
				// Both values are written and the output is closed before the input is requested,
				// so the reply is read only after the whole request is complete.
				output1.writeInt(-34580001);
				output1.writeString("sf 2001 is a.");
				output1.close();
				Input input = channel.getInput();
				// readInt's int result is widened to long to match assertEquals(String, long,
				// long).
				Assert.assertEquals("Compare return value.", -34580001L, input.readInt());
				Assert.assertEquals("Compare return value.", "sf 2001 is a.", input.readString());
				
			} finally {
				IOUtil.closeResource(channel);
			}
		}
		
		// service 2
		{
			IOChannel channel = null;
			try {
				HttpClient httpClient = new JavaHttpClient(new StringBuilder("http://").append(address).append(":").append(port).append(path2).toString(), contentType);
				// Plain client for the plain service; getOutput is never called because handler2
				// reads nothing.
				channel = (new IONetClient(httpClient)).open();
				Assert.assertEquals("Compare return value.", "asdfkl\"---", channel.getInput().readString());
				
			} finally {
				IOUtil.closeResource(channel);
			}
		}
		
		// service 3
		{
			IOChannel channel1 = null;
			IOChannel channel2 = null;
			IOChannel channel3 = null;
			try {
				HttpClient httpClient3 = new JavaHttpClient(new StringBuilder("http://").append(address).append(":").append(port).append(path3).toString(), contentType);
				HttpClient client3 = new SecureHttpClientWrapper(httpClient3, publicKey, secretKeyAlgorithm);
				IOClient netClient3 = new IONetClient(client3);
				// Both channels come from the same client, and each gets its own channel object.
				channel1 = netClient3.open();
				channel2 = netClient3.open();
				
				Output output1 = channel1.getOutput();
				// A null string is written here and expected back as null, while channel3 writes
				// an empty string, so the encoding must keep the two apart.
				output1.writeString(null);

				// Output for channel2 is fetched now but written only between the other channels'
				// steps, to interleave all three.
				Output output2 = channel2.getOutput();

				channel3 = netClient3.open();
				Output output3 = channel3.getOutput();
				output3.writeString("");
				output3.writeBool(false);
				
				output2.writeString("sdklfsdfks dfklsj dfklsd fskld skld sldkfj sdklf sdkfl sdfklj dsfklsdf");
				output1.writeBool(true);
				output1.writeLong(3859392934L);
				// Channel1's request is complete: null, true, 3859392934L; handler3 sends them
				// back as bool, long, string.
				output1.close();

				Input input = channel1.getInput();
				Assert.assertEquals("Compare return value.", Boolean.valueOf(true), Boolean.valueOf(input.readBool()));
				Assert.assertEquals("Compare return value.", 3859392934L, input.readLong());
				Assert.assertEquals("Compare return value.", null, input.readString());

				output2.writeBool(true);
				output3.writeLong(1L);
				// Channel3's request was empty string, false, 1L, so the reply is false, 1L, "".
				output3.close();

				input = channel3.getInput();
				Assert.assertEquals("Compare return value.", Boolean.valueOf(false), Boolean.valueOf(input.readBool()));
				Assert.assertEquals("Compare return value.", 1L, input.readLong());
				Assert.assertEquals("Compare return value.", "", input.readString());
				
				output2.writeLong(-33L);
				// Channel2 finishes last, after the others were read, and its long string must
				// still come back unchanged.
				output2.close();

				input = channel2.getInput();
				Assert.assertEquals("Compare return value.", Boolean.valueOf(true), Boolean.valueOf(input.readBool()));
				Assert.assertEquals("Compare return value.", -33L, input.readLong());
				Assert.assertEquals("Compare return value.", "sdklfsdfks dfklsj dfklsd fskld skld sldkfj sdklf sdkfl sdfklj dsfklsdf", input.readString());

			} finally {
				// Each channel is closed on its own; a channel that was never opened is still null
				// here.
				IOUtil.closeResource(channel1);
				IOUtil.closeResource(channel2);
				IOUtil.closeResource(channel3);
			}
		}

		server.close();
	}
	
}
