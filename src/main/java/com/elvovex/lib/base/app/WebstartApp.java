package com.elvovex.lib.base.app;

import java.lang.reflect.Method;
import java.net.URL;

import king.lib.browser.Browser;

/**
 * This is the application representation of the Webstart run-time application. This area can
 * be used to communicate with the run-time container.
 *
 * See <code>App</code> for more.
 *
 */
public class WebstartApp extends DeployedApp {

	// singleton
	WebstartApp() throws AppException {
		super();
		// Unzips data.zip during construction, so App.init can fail here with an AppException.
		setup(); // now we can set up
	}

	// we shouldn't even try to access the javax.jnlp classes here since it
	// may not be avaiilable and will cause a NoClassDefFoundError!
	// ugly workaround - this is the only way...
	private Object getBasicServiceObject() {
		// Reflection keeps the javax.jnlp classes out of the linkage, so this class loads even
		// outside Web Start. Any failure yields null.
		Object basicService = null;
		try {
			// pointless service-manager
			Class<?> serviceManager = Class.forName("javax.jnlp.ServiceManager");
			// wanted service
			Method methodLookup = serviceManager.getMethod("lookup", new Class[] {String.class});
			basicService = methodLookup.invoke(null, "javax.jnlp.BasicService");
		} catch (Exception e) {
			// no basic service (?)
		}
		return basicService;
	}

	
	// --- OPEN URL ---

	// we need browser-init to track whether it's been done
	private static boolean browserInitDone = false;
	
	@Override
	public void openURL(String url) throws AppException {
		// Stays false when the JNLP service is missing, throws, or returns false; the browser
		// fallback then runs.
		boolean urlOpened = false;

		// try basic service: but the class may not even be available if not running under webstart...
		Object basicServiceObject = getBasicServiceObject();
		if (basicServiceObject != null) {
			try {
				// What we're doing is this: basicService.showDocument(new URL(url));
				// We need to do it this way as the myriad of exceptions cannot
				// be caught otherwise.
				Method methodShowDocument = basicServiceObject.getClass().getMethod("showDocument", new Class[] {URL.class});
				Object invocationReturn = methodShowDocument.invoke(basicServiceObject, new URL(url));
				// showDocument returns a Boolean reporting success, so a false result also
				// triggers the fallback.
				urlOpened = (Boolean) invocationReturn;
			} catch (Exception e) {
				// unable to open document?
			}
		}

		// fallback: try using simple browser to do so
		if (!urlOpened) {
			// Browser init happens only on the fallback path, at most once per JVM.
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

}
