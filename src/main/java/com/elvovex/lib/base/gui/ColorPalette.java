package com.elvovex.lib.base.gui;

public class ColorPalette {

	private int[] colors;
	
	public ColorPalette(int[] colors) {
		this.colors = colors;
	}
	
	/**
	 * Returns a color for the specified channel and bright value between -100 (darkest) and 100 (brightest).
	 * @param channel
	 * @param brightness
	 * @return
	 */
	public int getColor(int channel, int brightness) {
		// use full color (opaque)
		int color = colors[channel] & 0xFFFFFF;
		// The mask above clears alpha, so the shift leaves only the red byte.
		int r = color >> 16;
		int g = (color >> 8) & 0xFF;
		int b = color & 0xFF;
		
		// adjust brightness
		if (brightness >= 0) {
			// brighten
			r = r + ((255 - r) * brightness / 100);
			g = g + ((255 - g) * brightness / 100);
			b = b + ((255 - b) * brightness / 100);

		} else {
			// darken
			r = r + (brightness * r / 100);
			g = g + (brightness * g / 100);
			b = b + (brightness * b / 100);
		}
		
		// calculate the color
		color = 0xFF000000 | (r << 16) | (g << 8) | b;
		return color;
	}
	
	/**
	 * Brightness comes from the cycle of palette passes: index 0..length-1 is unchanged, the next
	 * pass is 20% brighter, then 20% darker, and so on through 17 steps.
	 */
	public int getColor(int index) {
		int length = colors.length;
		int channel = index % length;
		
		// get the brightness
		int[] steps = {0, 20, -20, 40, -40, 60, -60, 10, -10, 30, -30, 50, -50, 70, -70, 80, -80};
		// With 16 colors, index 37 gives channel 5 and step 2, which is -20.
		int brightness = steps[index / length];
		
		// send back the color
		return getColor(channel, brightness);
	}
	
	public int getLength() {
		return colors.length;
	}
	
}
