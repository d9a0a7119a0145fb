/*
 * Draws a horizontal bar of configurable thickness, with optional glow, border and drop-shadow
 * effects painted around it. Any enabled effect adds a 2 px margin on every side, which both the
 * preferred size and the painting offsets rely on. The foreground colour is painted last, so the
 * bar itself always sits on top of the effects.
 */
package com.elvovex.lib.base.gui.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

public class HorizontalLine extends JPanel {

	private static final int DEFAULT_THICKNESS = 1;
	private static final Color DEFAULT_FOREGROUND = new Color(0x5000_0000, true);
	
	private boolean glow = true;
	private Color glowColor = new Color(0x40FF_FFFF, true);
	
	private boolean border = false;
	private Color borderColor = new Color(0xC0FF_FFFF, true);
	
	private boolean shadow = false;
	private Color shadowColor = new Color(0x8000_0000, true);
	
	private int thickness;
	
	public HorizontalLine(int thickness, Color foreground) {
		this.thickness = thickness;
		// The panel is not opaque, so the parent shows through outside the painted rectangles and
		// through the translucent effect colours.
		this.setLayout(null);
		this.setOpaque(false);
		this.setForeground(foreground);
	}
	
	public HorizontalLine() {
		this(DEFAULT_THICKNESS);
	}
	
	public HorizontalLine(int thickness) {
		this(thickness, DEFAULT_FOREGROUND);
	}
	
	public boolean isShadow() {
		return shadow;
	}

	public void setShadow(boolean shadow) {
		this.shadow = shadow;
	}

	public Color getShadowColor() {
		return shadowColor;
	}
	
	public void setShadowColor(Color shadowColor) {
		this.shadowColor = shadowColor;
	}
	
	public boolean isGlow() {
		return glow;
	}

	public void setGlow(boolean glow) {
		this.glow = glow;
	}

	public Color getGlowColor() {
		return glowColor;
	}
	
	public void setGlowColor(Color glowColor) {
		this.glowColor = glowColor;
	}
	
	public boolean isBorder() {
		return border;
	}

	public void setBorder(boolean border) {
		this.border = border;
	}

	public Color getBorderColor() {
		return borderColor;
	}
	
	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	@Override
	public Dimension getPreferredSize() {
		int margin = getMargin();
		// With thickness 1 and glow on (margin 2) the preferred size is 104 x 5.
		return new Dimension(margin * 2 + 100, thickness + margin * 2);
	}
	
	private int getMargin() {
		// Two pixels is exactly how far the glow reaches out and how far the shadow is offset.
		return (glow || border || shadow) ? 2 : 0;
	}
	
	@Override
	public void paintComponent(Graphics g) {
		int width = getWidth();
		
		int margin = this.getMargin();
		int x = margin;
		int y = margin;
		
		if (glow) {
			g.setColor(glowColor);
			// These two translucent fills overlap, so the 1 px ring next to the bar gets the glow
			// colour twice and looks stronger than the outer ring.
			g.fillRect(x-2, y-2, width, thickness+4);
			g.fillRect(x-1, y-1, width-2, thickness+2);
		}
		
		if (border) {
			g.setColor(borderColor);
			g.fillRect(x-1, y-1, width-2, thickness+2);
		}
		
		if (shadow) {
			g.setColor(shadowColor);
			g.fillRect(x+2, y+2, width-4, thickness);
		}
		
		g.setColor(getForeground());
		g.fillRect(x, y, width - margin*2, thickness);
	}
	
}
