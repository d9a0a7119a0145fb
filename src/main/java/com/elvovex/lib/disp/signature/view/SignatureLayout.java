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
        // Background is never set in the shown code, so it stays null until assigned; calling this
        // before then throws a NullPointerException. The size always equals the background image
        // size.
        return new Dimension(background.getWidth(null), background.getHeight(null));
    }
    
    public Image getBackground() {
        return background;
    }
    
}
