/*
 * Runs the Apache-based HTTP client against the project's HTTP server through an echo handler. The
 * echo works plainly and also behind the base.net encryption wrappers. Setup generates an RSA key
 * pair per test: the private key goes to the handler wrapper on "/secure" and the public key to
 * the client wrapper. Both tests share the echo helper. The helper writes a string and an int in
 * the order the handler reads them and closes the output to end the request before reading.
 */
package com.elvovex.lib.base.net.http.impl.apache;

import com.elvovex.lib.base.io.IOChannel;
import com.elvovex.lib.base.io.IOHandler;
import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.net.IONetClient;
import com.elvovex.lib.base.net.IONetHandler;
import com.elvovex.lib.base.net.NetClient;
import com.elvovex.lib.base.net.SecureNetClientWrapper;
import com.elvovex.lib.base.net.SecureNetHandlerWrapper;
import com.elvovex.lib.base.net.http.HandlerHttpService;
import com.elvovex.lib.base.net.http.HttpServiceList;
import com.elvovex.lib.base.net.http.impl.simple.SimpleHttpServer;
import com.elvovex.lib.math.crypto.KeyManager;

import java.io.IOException;
import java.net.ServerSocket;
import java.security.KeyPair;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class TestApacheHttpClient {

	/**
	 * Must be the same for client and service so the request is accepted.
	 */
	private static final String CONTENT_TYPE = "application/octet-stream";

	/**
	 * JUnit makes a new instance per test, so every test gets its own server, opened in setup and
	 * closed in teardown.
	 */
	private SimpleHttpServer server = new SimpleHttpServer();
	private KeyPair keyPair;
	private String host;

	/**
	 * The project's HTTP server on a free loopback port with an echo service, plain and behind
	 * the stream encryption of base.net.
	 */
	@Before
	public void open() throws Exception {
		// Reads a string and then an int, writes their concatenation, and always closes both
		// streams so the answer is finished.
		IONetHandler handler = new IONetHandler(new IOHandler() {
			public void handle(Input input, Output output) throws IOException {
				try {
					output.writeString(input.readString() + input.readInt());
				} finally {
					IOUtil.closeResources(input, output);
				}
			}
		});
		// A fresh RSA key pair for each test. AES is the stream cipher named on both sides of the
		// secure path.
		keyPair = KeyManager.generateKeyPair("RSA");
		HttpServiceList services = new HttpServiceList();
		services.add(new HandlerHttpService(handler, "/echo", CONTENT_TYPE));
		services.add(new HandlerHttpService(new SecureNetHandlerWrapper(handler, keyPair.getPrivate(), "AES"), "/secure", CONTENT_TYPE));
		int port;
		// A free TCP port, closed again before the HTTP server binds it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		server.open("127.0.0.1", port, services);
		host = "http://127.0.0.1:" + port;
	}

	@After
	public void close() throws Exception {
		server.close();
	}

	/** A request and its answer over HttpCore. */
	@Test
	public void testEcho() throws Exception {
		// "text " plus the int 7 gives "text 7".
		Assert.assertEquals("text 7", echo(new ApacheHttpClient(host + "/echo", CONTENT_TYPE)));
	}

	/** The same through the encrypting client and handler wrappers of base.net. */
	@Test
	public void testSecure() throws Exception {
		ApacheHttpClient client = new ApacheHttpClient(host + "/secure", CONTENT_TYPE);
		Assert.assertEquals("text 7", echo(new SecureNetClientWrapper(client, keyPair.getPublic(), "AES")));
	}

	/**
	 * Closing the output ends the request body so the handler can answer. The write order, string
	 * then int, must match the handler's reads.
	 */
	private static String echo(NetClient client) throws IOException {
		IOChannel channel = new IONetClient(client).open();
		try {
			channel.getOutput().writeString("text ");
			channel.getOutput().writeInt(7);
			channel.getOutput().close();
			return channel.getInput().readString();
		} finally {
			IOUtil.closeResource(channel);
		}
	}

}
