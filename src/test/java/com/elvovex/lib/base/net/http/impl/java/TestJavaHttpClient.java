/*
 * Runs JavaHttpClient against the project's HTTP server, with an IONetHandler service that reads
 * an int and a string and writes back their concatenation plus 70000 zero bytes. One test streams
 * a request larger than a single chunk and reads the large answer in full. The other sends to a
 * path with no service and expects the failure to show up as an IOException when the answer is
 * read.
 */
package com.elvovex.lib.base.net.http.impl.java;

import com.elvovex.lib.base.io.IOChannel;
import com.elvovex.lib.base.io.IOHandler;
import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.net.IONetClient;
import com.elvovex.lib.base.net.IONetHandler;
import com.elvovex.lib.base.net.http.HandlerHttpService;
import com.elvovex.lib.base.net.http.HttpServiceList;
import com.elvovex.lib.base.net.http.impl.simple.SimpleHttpServer;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class TestJavaHttpClient {

	private static final String CONTENT_TYPE = "application/octet-stream";

	private SimpleHttpServer server = new SimpleHttpServer();
	private String host;

	/**
	 * The project's HTTP server on a free loopback port, with one service that answers a request
	 * as the module handlers do: read, write, close.
	 */
	@Before
	public void open() throws Exception {
		// The read order, int then string, is the reverse of the Apache echo. The client must
		// write in this order.
		IOHandler handler = new IOHandler() {
			public void handle(Input input, Output output) throws IOException {
				try {
					int number = input.readInt();
					String text = input.readString();
					output.writeString(text + number);
					// 70000 bytes make the answer far larger than the request, so the whole body
					// has to be read across several reads.
					output.writeBytes(new byte[70000]);
				} finally {
					IOUtil.closeResources(input, output);
				}
			}
		};
		HttpServiceList services = new HttpServiceList();
		services.add(new HandlerHttpService(new IONetHandler(handler), "/universe1/con/echo", CONTENT_TYPE));
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		server.open("127.0.0.1", port, services);
		// The base ends with "/", so each test only adds the service name.
		host = "http://127.0.0.1:" + port + "/universe1/con/";
	}

	@After
	public void close() throws Exception {
		server.close();
	}

	/**
	 * A request with a streamed (chunked) body, as Coordinator's asset client sends it, and a
	 * large answer (TestNet and TestSimple take the plain path).
	 */
	@Test
	public void testStreamed() throws Exception {
		JavaHttpClient client = new JavaHttpClient(host + "echo", CONTENT_TYPE, 90000, true, 2048);
		IOChannel channel = new IONetClient(client).open();
		try {
			// 1000 repeats of "text " make 5000 characters.
			String text = "text ".repeat(1000);  // more than one chunk
			channel.getOutput().writeInt(7);
			channel.getOutput().writeString(text);
			// The echoed text comes first and then the number, here "…text 7".
			Assert.assertEquals(text + 7, channel.getInput().readString());
			Assert.assertEquals(70000, channel.getInput().readBytes().length);
		} finally {
			IOUtil.closeResource(channel);
		}
	}

	/**
	 * A path that no service serves fails as an IOException on reading the answer.
	 */
	@Test(expected = IOException.class)
	public void testUnknownPath() throws Exception {
		// The write succeeds locally; the missing service only shows when the answer is read.
		IOChannel channel = new IONetClient(new JavaHttpClient(host + "none", CONTENT_TYPE)).open();
		try {
			channel.getOutput().writeInt(7);
			channel.getInput().readString();
		} finally {
			IOUtil.closeResource(channel);
		}
	}

}
