package com.elvovex.lib.disp.sig.view;

import com.elvovex.lib.disp.signature.model.Signature;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Renders a signature to an image using the layout.
 *
 */
public final class SignatureRenderer {

    /** The layout for rendering. */
    private SignatureLayout layout;
    
    /** Constructs a signature renderer. */
    public SignatureRenderer(SignatureLayout layout) {
        // The layout is kept by reference, so later changes to its background show up in the next
        // render.
        this.layout = layout;
    }

    /** Render signature as image. */
    public Image render(Signature signature) {
        // create the buffered image
        Dimension size = layout.getPreferredSize(); 
        // ARGB keeps pixels the background leaves uncovered transparent.
        BufferedImage image  = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
                
        // get drawing tool
        Graphics g = image.getGraphics();
        
        // A null signature still yields a blank transparent image of full layout size rather than
        // null.
        if (signature != null) {
            // optimize for generally better looks
            Graphics2D g2 = (Graphics2D) g;
            // Image.getGraphics on a BufferedImage gives a Graphics2D, so this cast holds for the
            // image made above.
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            
            // draw background
            g.drawImage(layout.getBackground(), 0, 0, null);
        }
        
        return image;
    }
    
}
