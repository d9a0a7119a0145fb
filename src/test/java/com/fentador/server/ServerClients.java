/*
 * A JUnit ExternalResource: before starts a GameServer on a free loopback port and sets the base
 * URL, and after closes the server. The other methods build URLs, binary clients, plain HTTP posts
 * and logged-in UserManagers on that base, so they only work once before has run.
 */
package com.fentador.server;

import com.elvovex.lib.base.net.IONetClient;
import com.elvovex.lib.base.net.http.impl.java.JavaHttpClient;
import com.elvovex.lib.role.user.control.UserManager;
import com.elvovex.lib.role.user.control.impl.UserClientControl;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.rules.ExternalResource;

/**
 * For the tests of the server modules, as a class rule: the game server stand-in on a free
 * loopback port, and the clients that Coordinator makes for it (without the delay wrappers).
 */
public final class ServerClients extends ExternalResource {

	/**
	 * Public so that tests can reach the server directly, for example its mail or its licence key.
	 */
	public GameServer server;
	private String host;

	@Override
	protected void before() throws Exception {
		int port;
		// Port 0 lets the system choose a free port, and closing the socket at once frees that
		// port for the server to bind.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		server = new GameServer("127.0.0.1", port);
		// Stems are appended to this base, which ends in a slash.
		host = "http://127.0.0.1:" + port + "/universe1/con/";
	}

	public String url(String stem) {
		return host + stem;
	}

	public IONetClient client(String stem) {
		// Binary endpoints exchange octet-stream bodies, the content type that GameServer
		// registers for them.
		return new IONetClient(new JavaHttpClient(url(stem), "application/octet-stream"));
	}

	/**
	 * Posts the body to the given endpoint, as a web page does, and gives the answer.
	 */
	public String post(String stem, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url(stem)).openConnection();
		// setDoOutput makes HttpURLConnection send a POST carrying the body written below.
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		// getInputStream throws IOException on an error status, so a failed request ends the test
		// instead of returning text.
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Logs in to the user server; a new username is registered first, with the e-mail
	 * username@mail.example and the password "secret".
	 */
	public UserManager login(String username) throws Exception {
		UserManager manager = new UserManager(new UserClientControl(client("user")));
		// root is never registered here and logs in with its own password; every other name is
		// registered first and then logs in with the password registered for it.
		if (!"root".equals(username)) {
			manager.create(username, "secret", username + "@mail.example", null, "JUnit");
		}
		manager.login(username, "root".equals(username) ? "root" : "secret", "JUnit");
		return manager;
	}

	@Override
	protected void after() {
		try {
			server.close();
		} catch (Exception e) {
			// after cannot throw checked exceptions, so a failure on close is rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}

}
