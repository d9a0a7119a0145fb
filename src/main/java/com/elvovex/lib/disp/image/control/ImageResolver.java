/*
 * Maps a path to an image; the shared default resolver just looks the path up as a resource.
 */
package com.elvovex.lib.disp.image.control;

import com.elvovex.lib.base.rsc.Resource;

import java.awt.Image;

/**
 * Resolves images by path.
 */
public abstract class ImageResolver {
	
	/**
	 * Subclasses can override resolve and still fall back on resolveDefault.
	 */
	private static ImageResolver instance = new ImageResolver() {

		public Image resolve(String path) {
			return resolveDefault(path);
		}

	};
	
	public static ImageResolver getDefault() {
		return instance;
	}
	
	protected final Image resolveDefault(String path) {
		return Resource.resolveImage(path);
	}
	
	public abstract Image resolve(String path);

}
