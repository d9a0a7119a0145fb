package com.elvovex.lib.disp.draw.view;

import com.elvovex.lib.base.gui.swing.composite.RGBComposite;
import com.elvovex.lib.base.gui.swing.composite.RGBCompositeContext;

import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;

/**
 * A composite contexts that makes everything brighter.
 */
public final class LightenComposite extends RGBComposite {
  
  public LightenComposite(float alpha) {
    super(alpha);
  }

  public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
    return new Context(extraAlpha, srcColorModel, dstColorModel);
  }

  static class Context extends RGBCompositeContext {
    
    public Context(float alpha, ColorModel srcColorModel, ColorModel dstColorModel) {
      super(alpha, srcColorModel, dstColorModel);
    }

    /**
     * Brightens the source color by the factor (1 + alpha) and writes it opaque; the destination
     * is replaced, not blended.
     */
    public int composeRGB(int srcRGB, int dstRGB, float alpha) {
      // enhance the RGB if there is alpha according to the specified alpha value
      
      // the source alpha
      int t0 = ((srcRGB >> 24) & 0xFF);
      if (t0 > 0) {
        // Example: alpha 0.5 gives m = 383, so channel 200 becomes 300 and is clamped below to
        // 255.
        int m = Math.round((1 + alpha) * 0xFF);
                
        // get the RGB information
        int r = (srcRGB >> 16) & 0xFF;
        int g = (srcRGB >> 8) & 0xFF;
        int b = srcRGB & 0xFF;
        
        // lighten by the given multiplier
        r = (r * m) / 0xFF;
        g = (g * m) / 0xFF;
        b = (b * m) / 0xFF;
        
        // min/max
        if (r > 0xFF) r = 0xFF;
        if (g > 0xFF) g = 0xFF;
        if (b > 0xFF) b = 0xFF;
        
        // combine the color
        dstRGB = 0xFF000000 | (r << 16) | (g << 8) | b;
      }
      // else: return the destination color unchanged
      return dstRGB;
    }
    
  }
  
}
