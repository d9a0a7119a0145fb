package com.elvovex.lib.base.rsc;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * This class allows to resolve resources inside zip archives, using "archive!entry" as the location reference.
 */
public final class ZipResource extends Resource {

	/**
	 * Compared case-sensitively in adapt, so a prefix in another case is left in the archive path.
	 */
	private static final String SCHEME = "zip:";

	public static boolean matches(String scheme) {
		return scheme.equalsIgnoreCase(SCHEME);
	}

	private static ZipResource instance = new ZipResource();

	public static ZipResource getDefault() {
		return instance;
	}

	private ZipResource() {
		// singleton
	}

	public Image getImage(String path) {
		Image image = null;

		try {
			// The path must contain "!" separating archive and entry; without it parts[1] throws
			// ArrayIndexOutOfBoundsException, which getImage does not catch.
			String[] parts = adapt(path).split("!");
			ZipFile zipFile = new ZipFile(parts[0]);
			try {
				ZipEntry entry = zipFile.getEntry(parts[1]);
				if (entry == null) {
					image = null;
				} else {
					long size = entry.getSize();
					// size is known -- fully load into memory!
					if (size >= 0) {
						int offset = 0;
						// Entries of 2 GB or more overflow this cast.
						int total = (int)size;
						InputStream in = zipFile.getInputStream(entry);
						byte[] data = new byte[total];
						while (true) {
							// read may return fewer bytes than asked, so the loop keeps filling from
							// offset until the requested remainder arrives or the stream ends.
							int read = in.read(data, offset, total - offset);
							if (read == -1) break;  // end of file
							if (total - offset == read) break;  // all read
							offset += read;  // we need to continue; fill the next block in the array
						}		
						in.close();
						return Toolkit.getDefaultToolkit().createImage(data);
					} else {
						image = null;
					}
				}
			} finally {
				// closing the zip file also closes the entry stream
				zipFile.close();
			}
		} catch (IOException e) {
			image = null;
		}

		return image;
	}

	public InputStream getInputStream(String path) throws IOException {
		String[] parts = adapt(path).split("!");
		// The zip file stays open for the returned stream to use, and closes with it.
		ZipFile zipFile = new ZipFile(new File(parts[0]));
		ZipEntry entry = zipFile.getEntry(parts[1]);
		if (entry == null) {
			// Unlike FileResource, a missing entry yields null instead of an exception.
			zipFile.close();
			return null;
		} else {
			return new FilterInputStream(zipFile.getInputStream(entry)) {
				@Override
				public void close() throws IOException {
					zipFile.close();
				}
			};
		}
	}

	public String[] getFiles(String path) {
		String[] files = null;
		try {
			String[] parts = adapt(path).split("!");
			ZipFile zipFile = new ZipFile(new File(parts[0]));
			String search = parts[1];
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			ArrayList<String> paths = new ArrayList<>();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				String fullFileName = entry.getName();
				// Matching is a plain prefix test over all entries at any depth, so "img" also
				// matches "images/a.png".
				if ((fullFileName.startsWith(search)) && (!entry.isDirectory())) {
					paths.add(fullFileName);
				}
			}
			zipFile.close();
			return paths.toArray(new String[0]);
		} catch (Exception e) {
			files = null;
		}
		return files;
	}

	public String[] getDirectories(String path) {
		String[] directories = null;
		try {
			String[] parts = adapt(path).split("!");
			ZipFile zipFile = new ZipFile(new File(parts[0]));
			String search = parts[1];
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			ArrayList<String> paths = new ArrayList<>();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				String fullFileName = entry.getName();
				if ((fullFileName.startsWith(search)) && entry.isDirectory()) {
					paths.add(fullFileName);
				}
			}
			zipFile.close();
			return paths.toArray(new String[0]);
		} catch (Exception e) {
			directories = null;
		}
		return directories;
	}

	/**
	 * Adapts the path to proper zip: handling for subsequent usage.
	 */
	private String adapt(String path) {
		// The prefix is assumed to lead: any path containing "zip:" loses its first four
		// characters.
		return (path.indexOf(SCHEME) >= 0 ? path.substring(SCHEME.length()) : path);
	}

}
