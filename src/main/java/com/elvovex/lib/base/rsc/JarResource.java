/*
 * Resolves class path resources through the class loader of this class, for paths written with or
 * without "jar:". Every public method first normalizes the path with adapt(), then loads an image,
 * opens a stream or lists a folder. Listing walks every class folder and JAR that holds the
 * folder, because getResources can return several.
 */
package com.elvovex.lib.base.rsc;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * This class allows to resolve resources from the class path (inside the application's JAR files
 * or class folders), using "jar:" followed by the resource path as the location reference.
 */
public final class JarResource extends Resource {

	private static final String SCHEME = "jar:";

	/**
	 * The argument must be the whole scheme including the colon; case is ignored.
	 */
	public static boolean matches(String scheme) {
		return scheme.equalsIgnoreCase(SCHEME);
	}

	private static JarResource instance = new JarResource();

	public static JarResource getDefault() {
		return instance;
	}

	private JarResource() {
		// singleton
	}

	public Image getImage(String path) {
		URL url = JarResource.class.getClassLoader().getResource(adapt(path));
		// Returns null, not an exception, when the resource is absent.
		return (url != null ? Toolkit.getDefaultToolkit().createImage(url) : null);
	}

	/**
	 * Throws FileNotFoundException if the resource is not on the class path.
	 */
	public InputStream getInputStream(String path) throws IOException {
		// The caller owns the returned stream and must close it.
		InputStream in = JarResource.class.getClassLoader().getResourceAsStream(adapt(path));
		if (in == null) {
			throw new FileNotFoundException("Resource not found: " + path);
		}
		return in;
	}

	public String[] getFiles(String path) {
		return list(path, false);
	}

	public String[] getDirectories(String path) {
		return list(path, true);
	}

	/**
	 * Lists the resource paths directly inside the given folder, over every class folder and JAR
	 * file that holds it. Returns null if none does.
	 */
	private String[] list(String path, boolean directories) {
		String folder = adapt(path);
		// The trailing slash keeps matches to real children, so folder "img" never matches the
		// entry "images/a.png". An empty path stays empty and means the root.
		if ((folder.length() > 0) && !folder.endsWith("/")) {
			folder += "/";
		}
		ArrayList<String> paths = new ArrayList<String>();
		boolean found = false;
		try {
			Enumeration<URL> urls = JarResource.class.getClassLoader().getResources(folder);
			while (urls.hasMoreElements()) {
				URL url = urls.nextElement();
				if (url.getProtocol().equals("file")) {
					File[] files = new File(url.toURI()).listFiles();
					// listFiles gives null when the URL is not a directory, and such a URL does
					// not count as found.
					if (files != null) {
						found = true;
						for (File file : files) {
							if (file.isDirectory() == directories) {
								paths.add(folder + file.getName());
							}
						}
					}
				} else if (url.getProtocol().equals("jar")) {
					// A JAR that holds the folder counts as found even with no children, which
					// gives an empty array rather than null.
					found = true;
					JarFile jarFile = ((JarURLConnection)url.openConnection()).getJarFile();
					Enumeration<JarEntry> entries = jarFile.entries();
					while (entries.hasMoreElements()) {
						JarEntry entry = entries.nextElement();
						String name = entry.getName();
						if (name.startsWith(folder) && (name.length() > folder.length())) {
							// a direct child, or the folder that holds a deeper entry
							String rest = name.substring(folder.length());
							int slash = rest.indexOf('/');
							// Folder "img/" and entry "img/icons/a.png" give rest "icons/a.png"
							// and child "img/icons", a directory. The folder's own entry fails the
							// length test.
							String child = folder + (slash < 0 ? rest : rest.substring(0, slash));
							// contains() drops repeats, because many entries and several JARs can
							// yield the same child.
							if (((slash >= 0) == directories) && !paths.contains(child)) {
								paths.add(child);
							}
						}
					}
				}
			}
		} catch (IOException | URISyntaxException e) {
			// Any failure throws away what was gathered so far.
			return null;
		}
		return (found ? paths.toArray(new String[0]) : null);
	}

	/**
	 * Strips the scheme and any leading "/": class path resources are named from the root.
	 */
	private String adapt(String path) {
		// "JAR:/img/a.png" becomes "img/a.png".
		if (path.regionMatches(true, 0, SCHEME, 0, SCHEME.length())) {
			path = path.substring(SCHEME.length());
		}
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		return path;
	}

}
