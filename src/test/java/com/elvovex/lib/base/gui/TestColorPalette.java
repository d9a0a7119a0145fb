/*
 * Tests ColorPalette with two base colors, covering brightness changes and the mapping from a
 * single index to a color and a brightness step.
 */
package com.elvovex.lib.base.gui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TestColorPalette {

	/**
	 * The first color carries a non-opaque alpha byte, so the test can show that alpha is dropped.
	 */
	private ColorPalette palette = new ColorPalette(new int[] {0x12804020, 0x00FF00});

	@Test
	public void testBrightness() {
		// alpha is dropped and the result is opaque; 100 is white, -100 black
		assertEquals(0xFF804020, palette.getColor(0, 0));
		// The expected value moves each channel halfway toward 255: 0x80 = 128 becomes 128 + 127 ×
		// 0.5 = 191.5, stored as 0xBF = 191.
		assertEquals(0xFFBF9F8F, palette.getColor(0, 50));
		// At -50 each channel is halved: 0x80 becomes 0x40, 0x40 becomes 0x20, and 0x20 becomes
		// 0x10.
		assertEquals(0xFF402010, palette.getColor(0, -50));
		assertEquals(0xFFFFFFFF, palette.getColor(0, 100));
		assertEquals(0xFF000000, palette.getColor(0, -100));
	}

	@Test
	public void testIndexCyclesThroughChannelsThenSteps() {
		assertEquals(palette.getColor(1, 0), palette.getColor(1));
		// With two colors, index 2 wraps back to color 0 at the first nonzero step, +20. Index 5
		// lands on color 1 at -20.
		assertEquals(palette.getColor(0, 20), palette.getColor(2));
		assertEquals(palette.getColor(1, -20), palette.getColor(5));
		assertEquals(palette.getColor(1, -80), palette.getColor(33));
	}

}
