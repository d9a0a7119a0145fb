/*
 * Loads images and blocks until they are ready, or converts them to screen-compatible buffered
 * images. Path and byte-array loads go through trackImage, which waits on a MediaTracker and turns
 * load errors into null. Stream loads read with ImageIO and then redraw into an image made by
 * createImage, whose layout depends on whether a display exists.
 */
package com.elvovex.lib.disp.image.control;

import com.elvovex.lib.base.rsc.Resource;

import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

/**
 * Provides image loading utility functions.
 */
public final class ImageLoader {

	private ImageLoader() {
	}

	/**
	 * Returns null if the path resolves to null or the image fails to load.
	 */
	public static Image getImage(String path) {
		Image image = Resource.resolveImage(path);
		return trackImage(image);
	}
	
	public static Image createImage(byte[] data) {
		return trackImage(Toolkit.getDefaultToolkit().createImage(data));
	}

	public static enum ImageType {
		OPAQUE, TRANSPARENT, TRANSLUCENT
	}
	
	/**
	 * With a display, the image matches the default screen configuration so drawing it needs no
	 * conversion; headless, a plain RGB or ARGB image is used instead.
	 */
	public static BufferedImage createImage(final int width, final int height, final ImageType imageType) {
		BufferedImage image;

		if (!GraphicsEnvironment.isHeadless()) {
			int transparency;
			if (imageType == ImageType.OPAQUE) {
				transparency = Transparency.OPAQUE;
			} else if (imageType == ImageType.TRANSPARENT) {
				// BITMASK keeps only fully opaque or fully transparent pixels; TRANSLUCENT keeps
				// partial alpha.
				transparency = Transparency.BITMASK;
			} else {
				transparency = Transparency.TRANSLUCENT;
			}
	
			GraphicsEnvironment ge = GraphicsEnvironment
					.getLocalGraphicsEnvironment();
			GraphicsDevice gd = ge.getDefaultScreenDevice();
			GraphicsConfiguration gc = gd.getDefaultConfiguration();
			image = gc.createCompatibleImage(width, height, transparency);
		} else {
			// Both TRANSPARENT and TRANSLUCENT map to ARGB here, since only OPAQUE drops the alpha
			// channel.
			image = (imageType == ImageType.OPAQUE) ? new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB) : new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		}
		
		return image;
	}
	
	/**
	 * Redraws the decoded image into a new image of the requested type, so later drawing of it is
	 * fast; returns null when the stream cannot be decoded.
	 */
	public static BufferedImage getBufferedImage(InputStream inputStream, ImageType imageType) {
		// read the source image
		BufferedImage image = getBufferedImage(inputStream);

		// make a fast image instead
		BufferedImage fastImage;
		
		if (image != null) {
			// convert to convenient type
			fastImage = createImage(image.getWidth(), image.getHeight(), imageType);
	
			// grab target's graphics object
			Graphics g = fastImage.getGraphics();
	
			// draw source image into the target image
			g.drawImage(image, 0, 0, null);
		} else {
			// source image could not be read
			fastImage = null;
		}

		// return the converted image
		return fastImage;
	}

	/**
	 * Read failures are swallowed and give null.
	 */
	public static BufferedImage getBufferedImage(InputStream inputStream) {
		BufferedImage image = null;
		try {
			// read the input stream
			image = ImageIO.read(inputStream);
		} catch (IOException e) {
			// ignored, null is returned
		}

		// return the image
		return image;
	}

	private static Image trackImage(Image image) {
		if (image == null) {
			return null;

		} else {
			try {
				// MediaTracker needs some component to be built, so a throwaway panel serves.
				JPanel component = new JPanel();
				MediaTracker tracker = new MediaTracker(component);
				int id = 0;
				tracker.addImage(image, id);
				// Blocks the calling thread until the image has finished loading or failed.
				tracker.waitForID(id);
				return tracker.isErrorID(id)? null : image;
			} catch (InterruptedException e) {
				// An interrupted wait is treated the same as a failed load.
				return null;
			}
		}
	}

}
