/*
 * Serves local files to the Resource lookup: each public method first strips an optional file:
 * prefix with adapt, then hands the rest of the path to java.io or the AWT toolkit. One shared
 * instance comes from getDefault and holds no state. getFiles and getDirectories list a directory,
 * keep only regular files or only subdirectories, and return null when it cannot be listed.
 */
package com.elvovex.lib.base.rsc;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * This class allows to resolve resources from the local storage system using normal file locations.
 */
public final class FileResource extends Resource {

	private static final String SCHEME = "file:";
	
	public static boolean matches(String scheme) {
		// Compared case-insensitively with the prefix that Resource.resolve cuts up to and
		// including the first colon.
		return scheme.equalsIgnoreCase(SCHEME);
	}

	private static FileResource instance = new FileResource();

	public static FileResource getDefault() {
		return instance;
	}

	private FileResource() {
		// singleton
	}

	public Image getImage(String path) {
		return Toolkit.getDefaultToolkit().createImage(adapt(path));
	}

	public InputStream getInputStream(String path) throws IOException {
		return new FileInputStream(new File(adapt(path)));
	}

	public OutputStream getOutputStream(String path, boolean append) throws IOException {
		return new FileOutputStream(new File(adapt(path)), append);
	}
	
	public OutputStream getOutputStream(String path) throws IOException {
		return this.getOutputStream(path, false);
	}
	
	public String[] getFiles(String path) {
		File file = new File(adapt(path));
		// listFiles yields null when the path is not a directory or cannot be read, and that null
		// goes straight to the caller.
		File[] files = file.listFiles();
		if (files == null) {
			return null;
		}
		ArrayList<String> filePaths = new ArrayList<String>();

		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
			  filePaths.add(files[i].toString());
			}
		}
		
		return filePaths.toArray(new String[0]);
	}

	public String[] getDirectories(String path) {
		File file = new File(adapt(path));
		File[] files = file.listFiles();
		if (files == null) {
			return null;
		}
		ArrayList<String> filePaths = new ArrayList<String>();
		
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				filePaths.add(files[i].toString());
			}
		}
		
		return filePaths.toArray(new String[0]);
	}

	/**
	 * Adapts the path to proper file: handling for subsequent usage.
	 */
	private String adapt(String path) {
		return (path.indexOf(SCHEME) >= 0 ? (path.toLowerCase().startsWith(SCHEME + "///")? path.substring(SCHEME.length() + 2) : path.substring(SCHEME.length())) : path);
	}

}
