/*
 * Exercises three ways of finding addresses. The first is the local address reported by
 * DiscoveryManager. The second is the remote address as a discovery service on the project's own
 * HTTP server sees it. The third is UDP broadcasts that advertise a service address to a listener.
 * The remote test builds the full client chain: an HTTP client, an IONetClient over it, a client
 * control over that, and a delay control on top, ending at a handler control under the same path.
 * The broadcast test runs the blocking listener on another thread while the main thread keeps
 * sending.
 */
package com.elvovex.lib.base.net.disc;

import com.elvovex.lib.base.net.IONetClient;
import com.elvovex.lib.base.net.disc.impl.DiscoveryClientControl;
import com.elvovex.lib.base.net.disc.impl.DiscoveryDelayControl;
import com.elvovex.lib.base.net.disc.impl.DiscoveryHandlerControl;
import com.elvovex.lib.base.net.http.HttpServiceList;
import com.elvovex.lib.base.net.http.impl.java.JavaHttpClient;
import com.elvovex.lib.base.net.http.impl.simple.SimpleHttpServer;
import com.elvovex.lib.role.user.model.Logon;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.util.concurrent.CompletableFuture;

import org.junit.Assert;
import org.junit.Test;

public class TestDiscoveryManager {

	/** The local address is one of this machine's own. */
	@Test
	public void testLocalAddress() throws Exception {
		// The string must resolve to an address. getByInetAddress returns null when no interface
		// of this machine holds it.
		InetAddress address = InetAddress.getByName(DiscoveryManager.getLocalAddress());
		Assert.assertNotNull(NetworkInterface.getByInetAddress(address));
	}

	/**
	 * The remote address of a logged-on user as the server's discovery service sees the request
	 * come in, through the delaying client control.
	 */
	@Test
	public void testRemoteAddress() throws Exception {
		int port;
		// Binding to port 0 yields a free TCP port number. The socket closes before the HTTP
		// server binds that number.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		HttpServiceList services = new HttpServiceList();
		// The handler path must match the path in the client URL, or the request reaches no
		// service.
		services.add(new DiscoveryHandlerControl("/universe1/con/disc"));
		SimpleHttpServer server = new SimpleHttpServer();
		server.open("127.0.0.1", port, services);
		try {
			JavaHttpClient client = new JavaHttpClient("http://127.0.0.1:" + port + "/universe1/con/disc", "application/octet-stream");
			DiscoveryControl control = new DiscoveryDelayControl(new DiscoveryClientControl(new IONetClient(client)));
			Logon logon = new Logon();
			logon.setSession("session");
			Assert.assertEquals("127.0.0.1", new DiscoveryManager(control, () -> logon).getRemoteAddress());
		} finally {
			server.close();
		}
	}

	/** A listener finds the address advertised for its service and passes over other services. */
	@Test
	public void testBroadcast() throws Exception {
		// A UDP port that was free a moment ago, shared from TestSTUNLookup.
		int port = TestSTUNLookup.freePort();
		// discoverService blocks until an advertisement for "fentador" arrives, so it runs
		// asynchronously. Its checked exceptions are wrapped so the supplier can throw them.
		CompletableFuture<InetSocketAddress> found = CompletableFuture.supplyAsync(() -> {
			try {
				return BroadcastService.discoverService("fentador", port);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		InetSocketAddress target = new InetSocketAddress(InetAddress.getLocalHost(), port);
		// A datagram sent before the listener has bound its port is lost. Broadcasting again every
		// 100 ms until the future completes covers that start-up gap.
		while (!found.isDone()) {
			// An advertisement for another name, sent first each round, which the listener must
			// skip.
			BroadcastService.broadcastService("other", new InetSocketAddress(InetAddress.getLoopbackAddress(), 1), target);
			BroadcastService.broadcastService("fentador", new InetSocketAddress(InetAddress.getLoopbackAddress(), 8081), target);
			Thread.sleep(100);
		}
		// The advertised loopback address resolves to the name "localhost". Port 8081 is the one
		// from the matching advertisement, not 1.
		Assert.assertEquals("localhost", found.get().getHostName());
		Assert.assertEquals(8081, found.get().getPort());
	}

}
