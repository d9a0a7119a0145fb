package com.elvovex.lib.base.app;

import java.applet.Applet;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * This is the application representation of the Java Applet run-time application. This area can
 * be used to communicate with the run-time container.
 *
 * See <code>App</code> for more.
 *
 */
public class AppletApp extends DeployedApp {

	// the applet
	private Applet applet;

	// singleton
	AppletApp(Applet applet) throws AppException {
		super();
		this.applet = applet;
		// Must run after the applet field is assigned, since setup runs inside this constructor.
		setup(); // now we can set up
	}

	
	// --- OPEN URL ---

	@Override
	public void openURL(String url) throws AppException {
		try {
			// Opening is left to the applet's browser context; whether a page actually appears is
			// not reported back.
			applet.getAppletContext().showDocument(new URL(url));
		} catch (MalformedURLException e) {
			throw new AppException("Malformed URL: " + e);
		}
	}

}
