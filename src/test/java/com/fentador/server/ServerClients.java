package com.fentador.server;

import com.elvovex.lib.base.net.IONetClient;
import com.elvovex.lib.base.net.http.impl.java.JavaHttpClient;
import com.elvovex.lib.role.user.control.UserManager;
import com.elvovex.lib.role.user.control.impl.UserClientControl;

import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * For the tests of the server modules: the game server stand-in on a free loopback port, and the
 * clients that Coordinator makes for it (without the delay wrappers).
 */
public final class ServerClients {

	public final GameServer server;
	private final String host;

	public ServerClients() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		server = new GameServer("127.0.0.1", port);
		host = "http://127.0.0.1:" + port + "/universe1/con/";
	}

	public IONetClient client(String stem) {
		return new IONetClient(new JavaHttpClient(host + stem, "application/octet-stream"));
	}

	/**
	 * Logs in to the user server; a new username is registered first, with the e-mail
	 * username@mail.example and the password "secret".
	 */
	public UserManager login(String username) throws Exception {
		UserManager manager = new UserManager(new UserClientControl(client("user")));
		if (!"root".equals(username)) {
			manager.create(username, "secret", username + "@mail.example", null, "JUnit");
		}
		manager.login(username, "root".equals(username) ? "root" : "secret", "JUnit");
		return manager;
	}

	public void close() throws Exception {
		server.close();
	}

}
