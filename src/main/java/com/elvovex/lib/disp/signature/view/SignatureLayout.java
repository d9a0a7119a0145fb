package com.elvovex.lib.disp.signature.view;

import java.awt.Dimension;
import java.awt.Image;

/**
 * Shows where in the signature which text should go.
 */
public class SignatureLayout{

    private Image background;
    
    public SignatureLayout() {
    }

    public Dimension getPreferredSize() {
        // The size always equals the background image size, so the background must be set first.
        return new Dimension(background.getWidth(null), background.getHeight(null));
    }
    
    public Image getBackground() {
        return background;
    }
    
    public void setBackground(Image background) {
        this.background = background;
    }
    
}
