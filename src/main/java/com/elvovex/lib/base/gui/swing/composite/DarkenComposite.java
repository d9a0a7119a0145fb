/*
 * Composite that darkens the source by scaling each RGB channel by one minus the alpha argument.
 * The result is written fully opaque over the destination whatever the source's partial alpha, and
 * fully transparent source pixels leave the destination untouched. createContext passes extraAlpha
 * to a Context whose composeRGB does the per-pixel work.
 */
package com.elvovex.lib.base.gui.swing.composite;

import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;

/**
 * Darkens components.
 */
public final class DarkenComposite extends RGBComposite {
	
	public DarkenComposite(float alpha) {
		super(alpha);
	}

	public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
		return new Context(extraAlpha, srcColorModel, dstColorModel);
	}
	
	static class Context extends RGBCompositeContext {

		public Context(float alpha, ColorModel srcColorModel, ColorModel dstColorModel) {
			super(alpha, srcColorModel, dstColorModel);
		}

		@Override
	    public int composeRGB(int srcRGB, int dstRGB, float alpha) {
	        int opacity = srcRGB >> 24 & 0xFF;
	        if (opacity > 0) {
	        	// calculate the shading value
	        	int multiplier = Math.round((1.0f - alpha) * 255.0f);

	        	// source is shaded
	        	int r0 = srcRGB >> 16 & 0xFF;
	        	int g0 = srcRGB >> 8  & 0xFF;
	        	int b0 = srcRGB       & 0xFF;

	        	// darken by applying multiplier
            	r0 = r0 * multiplier / 255;
            	g0 = g0 * multiplier / 255;
            	b0 = b0 * multiplier / 255;

            	// clip if too bright
            	if (r0 > 255) r0 = 255;
            	if (g0 > 255) g0 = 255;
            	if (b0 > 255) b0 = 255;
            	
            	// create RGB with opacity
            	dstRGB = (0xFF << 24) | (r0 << 16) | (g0 << 8) | b0;
	        }

	        return dstRGB;
	    }

	}
	
}
