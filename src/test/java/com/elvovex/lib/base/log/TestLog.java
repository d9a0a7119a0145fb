/*
 * Checks that Log.setup with an HTTP address as its pattern sends log records at or above the
 * given level to that address. The test starts a SimpleHttpServer with one service that queues
 * each request body. It logs one record below the level and one at it, then waits for exactly one
 * body. The root logger's level and handlers are saved and reset afterwards, so later tests keep
 * their logging.
 */
package com.elvovex.lib.base.log;

import com.elvovex.lib.base.net.http.HttpRequest;
import com.elvovex.lib.base.net.http.HttpResponse;
import com.elvovex.lib.base.net.http.HttpService;
import com.elvovex.lib.base.net.http.HttpServiceList;
import com.elvovex.lib.base.net.http.impl.simple.SimpleHttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.Assert;
import org.junit.Test;

public class TestLog {

	/**
	 * With a web address as the pattern, records at the level go to that server as the app's
	 * Configuration sets it up, posted on the writer's thread.
	 */
	@Test
	public void testRemoteSetup() throws Exception {
		final BlockingQueue<String> bodies = new LinkedBlockingQueue<String>();
		HttpServiceList services = new HttpServiceList();
		services.add(new HttpService() {
			public void handle(HttpRequest request, HttpResponse response) {
				// Each request body is read fully and queued as UTF-8 text; a read failure is
				// queued as its message so that the assertion shows it.
				try (InputStream in = request.getInputStream()) {
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					in.transferTo(body);
					bodies.add(body.toString("UTF-8"));
					// Closing the output ends the response, so the sender's request returns.
					response.getOutputStream().close();
				} catch (IOException e) {
					bodies.add(e.toString());
				}
			}
			public String context() {
				return "/collector";
			}
			public String contentType() {
				return "text/plain";
			}
		});
		int port;
		// Port 0 makes the system choose a free port. The socket is closed at once so the server
		// can bind that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		SimpleHttpServer server = new SimpleHttpServer();
		server.open("127.0.0.1", port, services);

		Logger root = Logger.getLogger("");
		// The level and the handlers are saved before setup, because setup changes the global root
		// logger.
		Level level = root.getLevel();
		Handler[] handlers = root.getHandlers();
		try {
			Log.setup("http://127.0.0.1:" + port + "/collector", Level.SEVERE);
			Logger logger = Logger.getLogger("com.elvovex.lib");
			// WARNING is below SEVERE, so this record must not be posted.
			logger.log(Level.WARNING, "below the level");
			logger.log(Level.SEVERE, "sent \u00e9");
			// Posting happens on another thread, so the test waits up to 10 seconds instead of
			// checking right away.
			String body = bodies.poll(10, TimeUnit.SECONDS);
			Assert.assertNotNull(body);
			// The body must hold the level and the non-ASCII text, showing that the character
			// survives the trip.
			Assert.assertTrue(body, body.contains("SEVERE: sent \u00e9"));
			// A second body within half a second would mean the WARNING record was sent too.
			Assert.assertNull(bodies.poll(500, TimeUnit.MILLISECONDS));
		} finally {
			for (Handler handler : root.getHandlers()) {
				// Only RemoteHandler instances are removed and closed; the original handlers stay
				// attached.
				if (handler instanceof RemoteHandler) {
					root.removeHandler(handler);
					handler.close();
				}
			}
			root.setLevel(level);
			for (Handler handler : handlers) {
				// Each original handler is set back to INFO, whatever level it had before the
				// test.
				handler.setLevel(Level.INFO);
			}
			server.close();
		}
	}

}
