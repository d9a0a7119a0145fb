/*
 * Base for pixel-by-pixel compositing: subclasses implement only composeRGB, while compose walks
 * the overlap of the source and destination rasters. It converts each pixel to an ARGB int through
 * the stored color models and back. The alpha given at construction is passed unchanged to every
 * composeRGB call.
 */
package com.elvovex.lib.base.gui.swing.composite;

import java.awt.CompositeContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Composes source and destination pixel by pixel: each pair is read as (non-premultiplied) ARGB
 * through its color model, combined by composeRGB and written back in the destination model.
 */
public abstract class RGBCompositeContext implements CompositeContext {

	private float alpha;
	private ColorModel srcColorModel;
	private ColorModel dstColorModel;

	public RGBCompositeContext(float alpha, ColorModel srcColorModel, ColorModel dstColorModel) {
		this.alpha = alpha;
		this.srcColorModel = srcColorModel;
		this.dstColorModel = dstColorModel;
	}

	/**
	 * Returns the resulting ARGB pixel for the given source and destination ARGB pixels.
	 */
	public abstract int composeRGB(int srcRGB, int dstRGB, float alpha);

	public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
		// Only the common area is composed; rasters of 10x5 and 8x6 give an 8x5 loop.
		int w = Math.min(src.getWidth(), dstIn.getWidth());
		int h = Math.min(src.getHeight(), dstIn.getHeight());
		// Passed back as the output buffer of getDataElements, so one array is reused instead of
		// one per pixel.
		Object srcPixel = null;
		Object dstPixel = null;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				srcPixel = src.getDataElements(src.getMinX() + x, src.getMinY() + y, srcPixel);
				dstPixel = dstIn.getDataElements(dstIn.getMinX() + x, dstIn.getMinY() + y, dstPixel);
				int rgb = composeRGB(srcColorModel.getRGB(srcPixel), dstColorModel.getRGB(dstPixel), alpha);
				// Overwriting dstPixel is fine because its old value has already been converted to
				// ARGB above.
				dstPixel = dstColorModel.getDataElements(rgb, dstPixel);
				// Each raster is offset by its own min corner, since the rasters given to compose
				// need not start at 0,0.
				dstOut.setDataElements(dstOut.getMinX() + x, dstOut.getMinY() + y, dstPixel);
			}
		}
	}

	public void dispose() {
	}

}
