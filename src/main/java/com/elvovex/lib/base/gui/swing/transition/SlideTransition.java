/*
 * Draws the captured image shifted left by step/STEPS of its width; a 200-pixel image at step 5 of
 * 20 is drawn at x = -50.
 */
package com.elvovex.lib.base.gui.swing.transition;

import java.awt.Graphics;

/**
 * Slides the component's look at init out to the left, showing what is painted beneath.
 */
public class SlideTransition extends ImageTransition {

	@Override
	public void paint(Graphics g) {
		if (image != null) {
			g.drawImage(image, -image.getWidth() * step / STEPS, 0, null);
		}
	}

}
