/*
 * Tests that NinePatch reads the black markers in the top row and left column as the stretchable
 * range. It paints into a rectangle and keeps the unmarked edges at their original width.
 */
package com.elvovex.lib.base.gui.swing.image;

import static org.junit.Assert.assertEquals;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class TestNinePatch {

	private static final int MARK = 0xFF000000;
	private static final int EDGE = 0xFFFF0000;
	private static final int MIDDLE = 0xFF0000FF;

	@Test
	public void testStretchesOnlyTheMarkedParts() {
		// 4x4 image inside the marker frame: a 1 pixel red edge round a blue middle, and the
		// markers over the middle two columns and rows
		BufferedImage image = new BufferedImage(6, 6, BufferedImage.TYPE_INT_ARGB);
		// Content occupies image coordinates 1 to 4. Row 0 and column 0 are the marker frame, and
		// row and column 5 stay transparent.
		for (int y = 1; y <= 4; y++) {
			for (int x = 1; x <= 4; x++) {
				boolean middle = x >= 2 && x <= 3 && y >= 2 && y <= 3;
				image.setRGB(x, y, middle ? MIDDLE : EDGE);
			}
		}
		// The markers cover image columns and rows 2 and 3, exactly the blue middle, so only the
		// middle stretches.
		for (int i = 2; i <= 3; i++) {
			image.setRGB(i, 0, MARK);
			image.setRGB(0, i, MARK);
		}

		BufferedImage target = new BufferedImage(30, 24, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = target.createGraphics();
		// The bounds cover x 5 to 24 and y 2 to 11, so the edges sit at x 5 and 24 and at y 2 and
		// 11.
		new NinePatch(image).paint(g, new Rectangle(5, 2, 20, 10));
		g.dispose();

		// outside the bounds nothing is painted, inside the edges stay 1 pixel wide
		assertEquals(0, target.getRGB(4, 2));
		assertEquals(0, target.getRGB(5, 1));
		assertEquals(EDGE, target.getRGB(5, 2));
		// (6,3) is just inside the edges at the top left, and (23,10) is the last middle pixel at
		// the bottom right.
		assertEquals(MIDDLE, target.getRGB(6, 3));
		assertEquals(MIDDLE, target.getRGB(23, 10));
		assertEquals(EDGE, target.getRGB(24, 11));
		assertEquals(EDGE, target.getRGB(15, 11));
		// x 25 and y 12 lie just past the bounds, so nothing is painted there.
		assertEquals(0, target.getRGB(25, 7));
		assertEquals(0, target.getRGB(15, 12));
	}

}
