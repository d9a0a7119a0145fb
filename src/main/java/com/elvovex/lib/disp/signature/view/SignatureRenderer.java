package com.elvovex.lib.disp.signature.view;

import com.elvovex.lib.disp.signature.model.Signature;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Renders a signature into an image using the given layout.
 */
public final class SignatureRenderer {

    private SignatureLayout layout;
    
    public SignatureRenderer(SignatureLayout layout) {
        this.layout = layout;
    }
    
    public Image render(Signature signature) {
        // create the image and have graphics
        Dimension size = layout.getPreferredSize();
        // ARGB keeps pixels outside the background transparent.
        BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.getGraphics();

        // A null signature yields a blank transparent image of the layout size.
        if (signature != null) {
            // do antialiasing
            Graphics2D g2 = (Graphics2D)g;
            // The hint must be set before drawing so the background and later text are
            // antialiased.
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    
            // start with the background
            g.drawImage(layout.getBackground(), 0, 0, null);
        }
        
        return image;
    }
    
}
