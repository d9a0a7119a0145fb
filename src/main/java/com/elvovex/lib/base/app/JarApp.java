package com.elvovex.lib.base.app;

import king.lib.browser.Browser;

/**
 * This is the application representation of the Java run-time application. This area can
 * be used to communicate with the run-time container.
 *
 * See <code>App</code> for more.
 *
 */
public class JarApp extends DeployedApp {

	// singleton
	JarApp() throws AppException {
		super();
		setup(); // now we can set up
	}

	
	// --- OPEN URL ---

	// we need browser-init to track whether it's been done
	private static boolean browserInitDone = false;
	
	/**
	 * Browser.init runs at most once per JVM, shared across all JarApp instances. A failed init is
	 * retried on the next call.
	 */
	@Override
	public void openURL(String url) throws AppException {
		if (!browserInitDone) {
			try {
				Browser.init();
				browserInitDone = true;
			} catch (Exception e) {
				throw new AppException("Error in browser init: " + e);
			}
		}
		try {
			Browser.displayURL(url);
		} catch (Exception e) {
			throw new AppException("Error opening URL in browser: " + e);
		}
	}

}
