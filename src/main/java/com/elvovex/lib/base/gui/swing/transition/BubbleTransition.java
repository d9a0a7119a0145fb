/*
 * Paints the captured image clipped to its rectangle minus a centered circle whose radius grows
 * linearly with step.
 */
package com.elvovex.lib.base.gui.swing.transition;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;

/**
 * A bubble grows from the middle of the component's look at init, showing what is painted
 * beneath inside it.
 */
public class BubbleTransition extends ImageTransition {

	@Override
	public void paint(Graphics g) {
		if (image != null) {
			int w = image.getWidth();
			int h = image.getHeight();
			// at the last step the bubble reaches every corner
			double r = Math.hypot(w, h) / 2 * step / STEPS;
			Area left = new Area(new Rectangle(0, 0, w, h));
			left.subtract(new Area(new Ellipse2D.Double(w / 2.0 - r, h / 2.0 - r, 2 * r, 2 * r)));
			Graphics2D g2 = (Graphics2D)g.create();
			g2.clip(left);
			g2.drawImage(image, 0, 0, null);
			g2.dispose();
		}
	}

}
