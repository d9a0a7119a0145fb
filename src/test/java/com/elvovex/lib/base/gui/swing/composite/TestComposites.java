/*
 * Tests custom Composites by drawing one source pixel over one destination pixel and comparing the
 * exact ARGB result.
 */
package com.elvovex.lib.base.gui.swing.composite;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class TestComposites {

	/**
	 * Draws the source pixel over the destination pixel with the composite and returns the result.
	 */
	private static int compose(Composite composite, int src, int dst) {
		// Both images are 1 × 1 ARGB, so the result depends only on the composite and not on any
		// scaling.
		BufferedImage source = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		source.setRGB(0, 0, src);
		BufferedImage target = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		target.setRGB(0, 0, dst);
		Graphics2D g = target.createGraphics();
		g.setComposite(composite);
		g.drawImage(source, 0, 0, null);
		g.dispose();
		return target.getRGB(0, 0);
	}

	@Test
	public void testDarkenAndLighten() {
		// Darkening by 0.5 halves each source channel: 0xC8 = 200 becomes 100 = 0x64, 0x64 becomes
		// 0x32, and 0x32 becomes 0x19.
		assertEquals(0xFF643219, compose(new DarkenComposite(0.5f), 0xFFC86432, 0xFF000000));
		// lightening clips at 255
		assertEquals(0xFFFF964B, compose(new LightenComposite(0.5f), 0xFFC86432, 0xFF000000));
		// a transparent source pixel leaves the destination alone
		assertEquals(0xFF0000FF, compose(new DarkenComposite(0.5f), 0x00C86432, 0xFF0000FF));
	}

	/**
	 * With the full-strength composite, the result takes its color from the composite and its
	 * weighting from the source alpha.
	 */
	@Test
	public void testColor() {
		ColorComposite composite = new ColorComposite(1f, new Color(0x204080));
		// over nothing the source's alpha is kept with the composite's color
		assertEquals(0x80204080, compose(composite, 0x80FFFFFF, 0x00000000));
		// over an opaque pixel the color is blended by the source's alpha: 0x20*128/255 + 0xFF*127/255
		assertEquals(0xFF8F9FBF, compose(composite, 0x80000000, 0xFFFFFFFF));
		// A fully transparent source leaves the destination pixel unchanged.
		assertEquals(0xFF123456, compose(composite, 0x00FFFFFF, 0xFF123456));
	}

}
