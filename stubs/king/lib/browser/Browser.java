/*
 * Stand-in for the maker's unpublished king.lib.browser.Browser (not served by any registry):
 * the two members that base.app calls, opening a URL in the desktop's browser through
 * java.awt.Desktop.
 */
package king.lib.browser;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

public final class Browser {

	private Browser() {
		// static only
	}

	/**
	 * Checks that this machine can open a browser.
	 */
	public static void init() throws IOException {
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			throw new IOException("No desktop browser available.");
		}
	}

	/**
	 * Opens the URL in the desktop's browser.
	 */
	public static void displayURL(String url) throws IOException {
		Desktop.getDesktop().browse(URI.create(url));
	}

}
