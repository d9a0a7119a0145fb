/*
 * Two static conversions: imageToByteArray draws any Image into an ARGB buffer and encodes it as
 * PNG with ImageIO. compressedByteArrayToImage unpacks a GZIP-compressed Java serialization stream
 * of width, height and pixel array into a new ARGB image. The two byte formats differ, so the
 * output of one is not input for the other.
 */
package com.elvovex.lib.base.gui.swing.image;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;

/**
 * Converts images to bytes and back.
 */
public final class ImageConverter {

	private static Logger logger = Logger.getLogger("com.elvovex.lib");

	private ImageConverter() {
		// statics only
	}

	/**
	 * Returns the image as PNG bytes, as ImageLoader.createImage reads them back.
	 */
	public static byte[] imageToByteArray(Image image) throws IOException {
		// Width and height are read with a null observer, so the image must already be fully
		// loaded.
		BufferedImage buffered = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = buffered.createGraphics();
		// copied, not blended, so that translucent pixels keep their exact values
		g.setComposite(AlphaComposite.Src);
		g.drawImage(image, 0, 0, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(buffered, "png", out);
		return out.toByteArray();
	}

	/**
	 * Returns the image held by the compressed bytes: GZIP of a serialized short width, short
	 * height and int[] of ARGB pixels (row by row). Unreadable bytes give null.
	 */
	public static Image compressedByteArrayToImage(byte[] data) {
		try {
			ObjectInputStream in = new ObjectInputStream(new GZIPInputStream(new ByteArrayInputStream(data)));
			try {
				// Read as shorts, so the writer must have used writeShort, which limits each side
				// to 32767.
				int width = in.readShort();
				int height = in.readShort();
				int[] pixels = (int[])in.readObject();
				BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
				// pixels must hold at least width*height entries (4x3 needs 12); an array that is
				// too short raises a RuntimeException, caught below.
				image.setRGB(0, 0, width, height, pixels, 0, width);
				return image;
			} finally {
				in.close();
			}
		} catch (IOException | ClassNotFoundException | RuntimeException e) {
			// Any failure, including a wrong object type or a negative size, is logged and gives
			// null instead of an exception.
			logger.log(Level.WARNING, "Error converting image.", e);
			return null;
		}
	}

}
