/*
 * Paints the captured image clipped to a pie slice that shrinks as step grows, until nothing is
 * left at step STEPS.
 */
package com.elvovex.lib.base.gui.swing.transition;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;

/**
 * Wipes the component's look at init away like a clock hand going round from twelve, showing
 * what is painted beneath.
 */
public class ClockTransition extends ImageTransition {

	@Override
	public void paint(Graphics g) {
		if (image != null) {
			int w = image.getWidth();
			int h = image.getHeight();
			// the arc's radius reaches every corner; the part left runs from the hand on to twelve
			double r = Math.hypot(w, h) / 2;
			double swept = 360.0 * step / STEPS;
			Graphics2D g2 = (Graphics2D)g.create();
			// A negative extent runs clockwise on screen: at step 5 of 20 swept is 90, so the
			// slice starts at three o'clock and runs 270 degrees clockwise back to twelve.
			Shape left = new Arc2D.Double(w / 2.0 - r, h / 2.0 - r, 2 * r, 2 * r, 90 - swept, swept - 360, Arc2D.PIE);
			g2.clip(left);
			g2.drawImage(image, 0, 0, null);
			g2.dispose();
		}
	}

}
