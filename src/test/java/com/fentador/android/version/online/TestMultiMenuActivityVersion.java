package com.fentador.android.version.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import com.fentador.android.control.Settings;
import com.fentador.core.control.Coordinator;
import com.elvovex.lib.base.net.IONetHandler;
import com.elvovex.lib.base.net.http.HandlerHttpService;
import com.elvovex.lib.base.net.http.HttpServer;
import com.elvovex.lib.base.net.http.HttpServiceList;
import com.elvovex.lib.base.net.http.impl.simple.SimpleHttpServer;
import com.elvovex.lib.base.type.Version;
import com.elvovex.lib.play.meta.control.MetaLogic;
import com.elvovex.lib.play.meta.control.impl.MetaHandlerControl;
import com.elvovex.lib.play.meta.control.impl.MetaLocalAdapter;
import com.elvovex.lib.play.meta.control.impl.MetaLocalControl;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The menu's log-in refuses a server of another version: in place of the stand-in, the test
 * coordinator's port serves the meta control of version 1.0.9 alone.
 */
public class TestMultiMenuActivityVersion extends OnlineScreens {

	private static HttpServer meta;

	@BeforeClass
	public static void startServer() throws Exception {
		MetaLogic logic = new MetaLogic("universe1", new Version("1.0.9"), new MetaLocalAdapter());
		HttpServiceList services = new HttpServiceList();
		services.add(new HandlerHttpService(new IONetHandler(new MetaHandlerControl(new MetaLocalControl(null, Coordinator.PERMISSION_ADMIN_META, logic))),
				"/universe1/con/metax", "application/octet-stream"));
		meta = new SimpleHttpServer();
		meta.open(Coordinator.TEST_SERVER_ADDRESS, Coordinator.TEST_SERVER_PORT, services);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		meta.close();
	}

	@Test
	public void testVersionMismatch() throws Exception {
		Settings.setUsername(RuntimeEnvironment.getApplication(), "alice");
		Settings.setPassword(RuntimeEnvironment.getApplication(), "secret");
		MultiMenuActivity menu = menu();
		AlertDialog dialog = waitForAlert(R.string.error_title);
		assertEquals(menu.getString(R.string.text_incompatible_version), shadowOf(dialog).getMessage().toString());
		assertTrue(menu.findViewById(R.id.menu_panel_signed_out).getVisibility() == View.VISIBLE);
	}

}
