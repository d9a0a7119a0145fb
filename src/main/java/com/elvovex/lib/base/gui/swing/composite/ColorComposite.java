/*
 * Composite that paints the source's shape in one fixed color, using the source pixel's alpha as
 * coverage over the destination. createContext hands the stored extraAlpha and color to a Context,
 * whose composeRGB does the per-pixel work; the alpha argument there is not read. Where the source
 * pixel is fully transparent, the destination pixel is returned unchanged.
 */
package com.elvovex.lib.base.gui.swing.composite;

import java.awt.Color;
import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;

/**
 * Makes the source component have the color given.
 */
public final class ColorComposite extends RGBComposite {
	
	private Color color;
	
	public ColorComposite(float alpha, Color color) {
		super(alpha);
		this.color = color;
	}

	public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
		return new Context(extraAlpha, color, srcColorModel, dstColorModel);
	}
	
	static class Context extends RGBCompositeContext {

		private int color;
		
		public Context(float alpha, Color color, ColorModel srcColorModel, ColorModel dstColorModel) {
			super(alpha, srcColorModel, dstColorModel);
			// Only the RGB bits are kept, so the color's own alpha is dropped and coverage comes
			// solely from the source pixel.
			this.color = color.getRGB() & 0xFFFFFF;
		}

		@Override
	    public int composeRGB(int srcRGB, int dstRGB, float alpha) {
	        int t0 = srcRGB >> 24 & 0xFF;
	        if (t0 > 0) {
	        	// source has alpha value
	        	int r0 = color >> 16 & 0xFF;
	        	int g0 = color >> 8  & 0xFF;
	        	int b0 = color       & 0xFF;

	        	// destination
	        	int t1 = dstRGB >> 24 & 0xFF;
	            if (t1 > 0) {
	            	// destination has alpha value
	    			// create the blended color
	            	// - extract destination color
	            	r0 = r0 * t0 / 255;
	            	g0 = g0 * t0 / 255;
	            	b0 = b0 * t0 / 255;
	        		int r1 = dstRGB >> 16 & 0xFF;
	        		int g1 = dstRGB >> 8  & 0xFF;
	        		int b1 = dstRGB       & 0xFF;
	        		
	        		// - composite with source color
	        		int revertOpacity = 255 - t0;
	        		r1 = r1 * revertOpacity / 255;
	        		g1 = g1 * revertOpacity / 255;
	        		b1 = b1 * revertOpacity / 255;
	        		dstRGB = (0xFF << 24) | ((r0 + r1) << 16) | ((g0 + g1) << 8) | (b0 + b1);
	            }
	            else {
	            	// destination has no alpha
	            	dstRGB = ((t0 << 24) | (r0 << 16) | (g0 << 8) | b0);
	            }
	        }

	        return dstRGB;
	    }
		
	}
	
}
