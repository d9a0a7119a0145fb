/*
 * Covers two parts of HTTP monitoring. HttpPulse is served by the project's HTTP server with its
 * check overridden to follow a field of this test, so the answer can be switched between "up" and
 * not. HttpMonitor's static start-up guard allows only one monitor until shutdown is called.
 */
package com.elvovex.lib.base.net.http;

import com.elvovex.lib.base.net.http.impl.simple.SimpleHttpServer;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLConnection;

import org.junit.Assert;
import org.junit.Test;

public class TestHttpMonitor {

	/**
	 * Read by the pulse's check on the server's thread and set by the test thread between two
	 * requests.
	 */
	private boolean healthy = true;

	/**
	 * The pulse that the monitor polls answers "up" while its check passes, and nothing while it
	 * fails.
	 */
	@Test
	public void testPulse() throws Exception {
		HttpServiceList services = new HttpServiceList();
		// The anonymous subclass makes the pulse's health depend on the field above. A thrown
		// exception counts as a failed check.
		services.add(new HttpPulse("/pulse") {
			protected void check() throws Exception {
				if (!healthy) {
					throw new Exception("down");
				}
			}
		});
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		SimpleHttpServer server = new SimpleHttpServer();
		server.open("127.0.0.1", port, services);
		try {
			String url = "http://127.0.0.1:" + port + "/pulse";
			// startsWith lets the body hold more after the response marker.
			Assert.assertTrue(read(url).startsWith(HttpPulse.RESPONSE));
			healthy = false;
			// Once the check throws, the answer still arrives but does not begin with the marker.
			Assert.assertFalse(read(url).startsWith(HttpPulse.RESPONSE));
		} finally {
			server.close();
		}
	}

	/** One monitor runs at a time; after shutdown another may start. */
	@Test
	public void testStartup() throws Exception {
		// Nothing listens on port 1. This test is only about the single-instance rule, not about
		// polling succeeding.
		HttpMonitor.startup("http://127.0.0.1:1/pulse");
		try {
			HttpMonitor.startup("http://127.0.0.1:1/pulse");
			Assert.fail("A second monitor started.");
		} catch (IllegalStateException e) {
			// The rejected second start leaves the first monitor running.
			Assert.assertTrue(HttpMonitor.active());
		}
		HttpMonitor.shutdown();
		Assert.assertFalse(HttpMonitor.active());
	}

	/**
	 * The 5000 ms read timeout makes a hanging server fail the test instead of blocking it. The
	 * body is decoded as UTF-8.
	 */
	private static String read(String url) throws Exception {
		URLConnection connection = new URL(url).openConnection();
		connection.setReadTimeout(5000);
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

}
