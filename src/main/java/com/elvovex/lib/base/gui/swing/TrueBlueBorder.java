/*
 * Swing Border that paints a two-pixel divider, dark inside and light outermost. It reports
 * two-pixel insets on that same edge, so the component's content is not laid out over the lines.
 */
package com.elvovex.lib.base.gui.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * The divider of a TrueBlue panel: a dark and a light line along the right edge (vertical) or
 * the bottom edge (horizontal).
 */
public class TrueBlueBorder implements Border {

	private static final Color DARK = new Color(0x5AA5C8);
	private static final Color LIGHT = new Color(0xE6F8FF);

	private boolean vertical;

	public TrueBlueBorder(boolean vertical) {
		this.vertical = vertical;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		if (vertical) {
			g.setColor(DARK);
			// Uses the two right-most columns: with x=0 and width 100 the dark line is at column
			// 98 and the light line at 99.
			g.drawLine(x + width - 2, y, x + width - 2, y + height - 1);
			g.setColor(LIGHT);
			g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
		} else {
			g.setColor(DARK);
			g.drawLine(x, y + height - 2, x + width - 1, y + height - 2);
			g.setColor(LIGHT);
			g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
		}
	}

	public Insets getBorderInsets(Component c) {
		return vertical ? new Insets(0, 0, 0, 2) : new Insets(0, 0, 2, 0);
	}

	public boolean isBorderOpaque() {
		// Opaque holds because both inset pixels on the painted edge are fully drawn, and the
		// other edges have zero inset.
		return true;
	}

}
