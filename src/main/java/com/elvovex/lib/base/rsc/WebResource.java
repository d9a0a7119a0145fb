/*
 * Opens http: and https: locations through java.net.URL for the Resource lookup, using one shared
 * instance from getDefault. Listing files or directories is not supported, so both listing methods
 * return null.
 */
package com.elvovex.lib.base.rsc;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * This class allows to resolve resources from the Internet using http: links as the location reference.
 */
public final class WebResource extends Resource {

	public static boolean matches(String scheme) {
		return scheme.equalsIgnoreCase("http:") || scheme.equalsIgnoreCase("https:");
	}

	private static WebResource instance = new WebResource();

	public static WebResource getDefault() {
		return instance;
	}

	private WebResource() {
		// singleton
	}

	public Image getImage(String path) {
		Image image = null;

		try {
			URL url = new URL(path);			
			image = Toolkit.getDefaultToolkit().getImage(url);
		} catch (MalformedURLException e) {			
			// A malformed URL gives null here rather than an exception, as the base class
			// documents for images.
			image = null;
		}
		
		return image;
	}

	public InputStream getInputStream(String path) throws IOException {
		// MalformedURLException is an IOException, so here a bad URL reaches the caller.
		URL url = new URL(path);
		return url.openStream();
	}

	public String[] getFiles(String path) {
		// nothing returned
		return null;
	}
	
	public String[] getDirectories(String path) {
		// nothing returned
		return null;
	}

}
