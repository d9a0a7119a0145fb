package com.elvovex.lib.play.meta.control;

import com.elvovex.lib.base.net.IONetClient;
import com.elvovex.lib.base.net.IONetHandler;
import com.elvovex.lib.base.net.http.HandlerHttpService;
import com.elvovex.lib.base.net.http.HttpServiceList;
import com.elvovex.lib.base.net.http.impl.java.JavaHttpClient;
import com.elvovex.lib.base.net.http.impl.simple.SimpleHttpServer;
import com.elvovex.lib.base.type.Version;
import com.elvovex.lib.play.meta.control.impl.MetaClientControl;
import com.elvovex.lib.play.meta.control.impl.MetaHandlerControl;
import com.elvovex.lib.play.meta.control.impl.MetaLocalControl;

import java.net.ServerSocket;

import org.junit.Assert;
import org.junit.Test;

/**
 * The version check at login: the client asks the meta server for its version over HTTP and
 * compares it with its own.
 */
public class TestMetaManager {

	@Test
	public void testVersionCheck() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		String context = "/universe1/con/metax";
		String contentType = "application/octet-stream";
		MetaLogic logic = new MetaLogic("universe1", new Version("1.0.10"), null);
		HttpServiceList services = new HttpServiceList();
		services.add(new HandlerHttpService(new IONetHandler(new MetaHandlerControl(new MetaLocalControl(null, null, logic))), context, contentType));
		SimpleHttpServer server = new SimpleHttpServer();
		server.open("127.0.0.1", port, services);
		try {
			MetaManager manager = new MetaManager(new MetaClientControl(new IONetClient(new JavaHttpClient("http://127.0.0.1:" + port + context, contentType))), null, null, null, null);
			Assert.assertTrue(new Version("1.0.10").equals(manager.getVersion()));
			Assert.assertFalse(new Version("1.0.9").equals(manager.getVersion()));
		} finally {
			server.close();
		}
	}

}
