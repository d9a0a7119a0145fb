package com.elvovex.lib.disp.sig.view;

import java.awt.Dimension;
import java.awt.Image;

/**
 * The signature layout specifies how a signature is to be rendered.
 *
 */
public class SignatureLayout {
    
    private Image background;
    
    public Dimension getPreferredSize() {
        // Size comes straight from the background image, so background must be set and already
        // loaded; a width or height of -1 here would make the renderer's image creation fail.
        return new Dimension(background.getWidth(null), background.getHeight(null));
    }
    
    public Image getBackground() {
        return background;
    }    
    
    public void setBackground(Image background) {
        this.background = background;
    }
    
}
