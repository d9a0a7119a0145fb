/*
 * Tests ImageConverter round trips. An image becomes bytes and is read back by ImageLoader. A
 * hand-built GZIP stream decodes to an image, and garbage bytes give null.
 */
package com.elvovex.lib.base.gui.swing.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

public class TestImageConverter {

	/**
	 * Six pixels with mixed alpha fill either a 3 × 2 or a 2 × 3 image, so alpha must survive the
	 * conversion.
	 */
	private static final int[] PIXELS = {0xFFFF0000, 0x8000FF00, 0x00000000, 0xFF0000FF, 0xFFFFFFFF, 0x40123456};

	/**
	 * Copies any Image into an ARGB buffer and returns its pixels row by row. The Src composite
	 * replaces pixels instead of blending them, so partial alpha is copied exactly.
	 */
	private static int[] pixels(Image image) {
		BufferedImage buffered = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
		java.awt.Graphics2D g = buffered.createGraphics();
		g.setComposite(java.awt.AlphaComposite.Src);
		g.drawImage(image, 0, 0, null);
		return buffered.getRGB(0, 0, buffered.getWidth(), buffered.getHeight(), null, 0, buffered.getWidth());
	}

	@Test
	public void testImageToBytesAndBack() throws Exception {
		BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, 3, 2, PIXELS, 0, 3);
		// the bytes are what pictures store and ImageLoader reads back
		Image back = ImageLoader.createImage(ImageConverter.imageToByteArray(image));
		assertEquals(3, back.getWidth(null));
		assertEquals(2, back.getHeight(null));
		assertEquals(java.util.Arrays.toString(PIXELS), java.util.Arrays.toString(pixels(back)));
	}

	@Test
	public void testCompressedBytes() throws Exception {
		// GZIP of a serialized short width, short height and int[] of ARGB pixels
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(bytes));
		// The width is written before the height: 2 and 3 give a 2-wide, 3-tall image holding all
		// six pixels.
		out.writeShort(2);
		out.writeShort(3);
		out.writeObject(PIXELS);
		out.close();
		Image image = ImageConverter.compressedByteArrayToImage(bytes.toByteArray());
		assertEquals(2, image.getWidth(null));
		assertEquals(3, image.getHeight(null));
		assertEquals(java.util.Arrays.toString(PIXELS), java.util.Arrays.toString(pixels(image)));

		// Bytes that are not GZIP data produce null rather than an exception.
		assertNull(ImageConverter.compressedByteArrayToImage(new byte[] {1, 2, 3}));
	}

}
