package com.elvovex.lib.base.rsc;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;

/**
 * Sometimes, you want to support an abstraction that allows access to both local file resources as well
 * as those from the Internet (or another place). This helper class is for that purpose. Specific resources
 * boil down to an InputStream one way or the other.
 */
public abstract class Resource {

	/**
	 * Allows to resolve a resource handler. The handler depends on the supplied path if either local or
	 * on the Internet. Returns null for an unsupported path.
	 */
	public static Resource resolve(String path) {
		Resource resource;
		int index = path.indexOf(":");

		if (index >= 0) {  // pick proper handling
			String scheme = path.substring(0, index + 1);
			// Each matches() compares the whole scheme case-insensitively, so the order of these
			// checks only matters if two handlers accept the same scheme.
			if (JarResource.matches(scheme)) {
				resource = JarResource.getDefault();
			} else if (ZipResource.matches(scheme)) {
				resource = ZipResource.getDefault();
			} else if (WebResource.matches(scheme)) {
				resource = WebResource.getDefault();
			} else if (FileResource.matches(scheme)) {
				resource = FileResource.getDefault();
			} else {
				resource = null;
			}
		} else {  // no scheme - use default file resource reference
			// Paths without any colon are treated as plain local files.
			resource = FileResource.getDefault();
		}

		return resource;
	}
	
	/**
	 * Returns the image from the given resource path. Returns null if not found or failed to load.
	 */
	public static Image resolveImage(String path) {
		Resource resource = resolve(path);
		// The full path, scheme included, is handed on; each handler strips its own prefix.
		return (resource != null? resource.getImage(path) : null);
	}
	
	/**
	 * Returns the input stream from the given resource path. Returns null for an unsupported path.
	 */
	public static InputStream resolveInputStream(String path) throws IOException {
		Resource resource = resolve(path);
		// Null here means no handler; a missing resource surfaces as an IOException from the
		// handler instead.
		return (resource != null? resource.getInputStream(path) : null);
	}
	
	/**
	 * Returns the file names from the given resource path. Returns null if the directory is not found.
	 */
	public static String[] resolveFiles(String path) {
		Resource resource = resolve(path);
		return (resource != null? resource.getFiles(path) : null);
	}
	
	/**
	 * Returns the directory names from the given resource path. Returns null if the directory is not found.
	 */
	public static String[] resolveDirectories(String path) {
		Resource resource = resolve(path);
		return (resource != null? resource.getDirectories(path) : null);
	}
	
	/**
	 * Returns the image from the given resource path. Returns null if not found or failed to load.
	 */
	public abstract Image getImage(String path);
	
	/**
	 * Returns the input stream from the given resource path.
	 */
	public abstract InputStream getInputStream(String path) throws IOException;
	
	/**
	 * Returns the file names from the given resource path. Returns null if the directory is not found.
	 */
	public abstract String[] getFiles(String path);
	
	/**
	 * Returns the directory names from the given resource path. Returns null if the directory is not found.
	 */
	public abstract String[] getDirectories(String path);

}
