package com.elvovex.lib.disp.draw.view;

import com.elvovex.lib.base.gui.swing.composite.RGBComposite;
import com.elvovex.lib.base.gui.swing.composite.RGBCompositeContext;

import java.awt.Color;
import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;

/**
 * A composite function that draws the non-transparent parts of the source
 * with the specified color.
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
      // Only the RGB part is kept; the alpha comes from each source pixel.
      this.color = color.getRGB() & 0xFFFFFF;
    }

    /**
     * Paints the fixed color wherever the source has any alpha; fully transparent source pixels
     * leave the destination untouched. The alpha argument is not used.
     */
    public int composeRGB(int srcRGB, int dstRGB, float alpha) {
      // draw the specified color using the alpha-value of the source
      
      // get alpha
      final int t0 = ((srcRGB >> 24) & 0xFF);
      if (t0 > 0) {
        // get the specified color
        int r0 = (color >> 16) & 0xFF;
        int g0 = (color >> 8) & 0xFF;
        int b0 = color & 0xFF;
        
        // compose on top of dst
        final int t1 = ((dstRGB >> 24) & 0xFF);
        // Over a visible destination the result is opaque: color*t0 + dst*(255-t0). Example with
        // t0 128: color 255 gives 128, dst 100 gives 49, total 177; sums stay within 255.
        if (t1 > 0) {
          // semi-transparent
          // the source alpha changes the color
          r0 = (r0 * t0) / 0xFF;
          g0 = (g0 * t0) / 0xFF;
          b0 = (b0 * t0) / 0xFF;
        
          // get destination color
          int r1 = (dstRGB >> 16) & 0xFF;
          int g1 = (dstRGB >> 8) & 0xFF;
          int b1 = dstRGB & 0xFF;
          
          // adjust color to the opacity (thereby changing color)
          int revertOpacity = 0xFF - t0;
          r1 = (r1 * revertOpacity) / 0xFF;
          g1 = (g1 * revertOpacity) / 0xFF;
          b1 = (b1 * revertOpacity) / 0xFF;
        
          // combine the color
          dstRGB = 0xFF000000 | ((r0 + r1) << 16) | ((g0 + g1) << 8) | (b0 + b1);
        }
        else {
          // create full object with specified color RGB values
          dstRGB = (t0 << 24) | (r0 << 16) | (g0 << 8) | b0;
        }
      }
      // With a transparent destination the color keeps the source alpha, unblended.
      return dstRGB;
    }
    
  }
  
}
