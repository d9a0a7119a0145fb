package com.elvovex.lib.base.gui.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.border.Border;

/**
 * A rounded border that light source can be set for.
 */
public class RoundedBorder implements Border {
	
	// --- CONSTANTS ---

	// brighten/darken colors
	private static final Color BRIGHTEN_COLOR = new Color(0x60FFFFFF, true);
	private static final Color DARKEN_COLOR = new Color(0x60000000, true);
	
	// --- MEMBERS ---

	// color of border
	private Color color;
	
	// thickness of border
	private int thickness;

	// lower light?
	private boolean lower;

	/**
	 * Constructor for default configuration with a simple color, 3px thickness and lack of lower light.
	 */
	public RoundedBorder() {
		// The default border is half-transparent white, 3 px thick, lit from above.
		this(new Color(0x80FFFFFF, true), 3, false);
	}
	
	/**
	 * Constructor for the given color, thickness and light source.
	 */
	public RoundedBorder(Color color, int thickness, boolean lower) {
		this.color = color;
		this.thickness = thickness;
		this.lower = lower;
	}
	
	/**
	 * Gets the color of the rounded border.
	 */
	public Color getColor() {
		return color;
	}
	
	/**
	 * Sets the color of the rounded border.
	 */
	public void setColor(Color color) {
		this.color = color;
	}
	
	/**
	 * Gets the thickness of the rounded border.
	 */
	public int getThickness() {
		return thickness;
	}
	
	/**
	 * Sets the thickness of the rounded border.
	 */
	public void setThickness(int thickness) {
		this.thickness = thickness;
	}

	/**
	 * Gets whether the light source is coming from below (which brightens the lower section of the border)
	 * or not.
	 */
	public boolean isLower() {
		return lower;
	}
	
	/**
	 * Sets whether the light source is coming from below (which brightens the lower section of the border)
	 * or not.
	 */
	public void setLower(boolean lower) {
		this.lower = lower;
	}

	// inherit doc comment
	public Insets getBorderInsets(Component component) {
		// The insets equal the thickness on every side, so contents are never drawn under the
		// border.
		int top = thickness;
		int left = thickness;
		int bottom = thickness;
		int right = thickness;

		return new Insets(top, left, bottom, right);
	}
	 
	// inherit doc comment
	public boolean isBorderOpaque() {
		return false;
	}
	
	// inherit doc comment
	public void paintBorder(Component component, Graphics g, int x, int y, int width, int height) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		// local variables for convenience
		int thick = thickness;
		int doubleThick = thick * 2;

		// common color setup
		g.setColor(color);
		
		// 1. fill background...
		g.fillRect(x + thick, y, width - doubleThick, thick);
		g.fillRect(x + thick, y + height - thick, width - doubleThick, thick);
		g.fillRect(x, y + thick, thick, height - doubleThick);
		g.fillRect(x + width - thick, y + thick, thick, height - doubleThick);
		
		// fill corners...
		g.fillArc(x, y, doubleThick, doubleThick, 90, 90);
		g.fillArc(x + width - doubleThick, y, doubleThick, doubleThick, 0, 90);
		g.fillArc(x, y + height - doubleThick, doubleThick, doubleThick, 180, 90);
		g.fillArc(x + width - doubleThick, y + height - doubleThick, doubleThick, doubleThick, 270, 90);
		
		if (lower) {
			// 2. brighten under-light...
			g.setColor(BRIGHTEN_COLOR);
			// The light lines lie on the last pixel row and column (height - 1, width - 1) so they
			// stay inside the border.
			g.drawLine(x + thick, y + height - 1, x + width - thick - 1, y + height - 1);
			g.drawLine(x + width - 1, y + thick, x + width - 1, y + height - thick - 1);
			
			// 3. draw corner light...
			g.drawArc(x + width - doubleThick - 1, y + height - doubleThick - 1, doubleThick, doubleThick, 270, 90);
			// Only half of each side corner is lit or shaded (45 degrees), blending the bright
			// bottom and right edges into the dark top and left.
			g.drawArc(x + width - doubleThick - 1, y, doubleThick, doubleThick, 0, 45);
			g.drawArc(x, y + height - doubleThick - 1, doubleThick, doubleThick, 225, 45);
			
			// 4. shadow the par upperwards of top too...
			g.setColor(DARKEN_COLOR);
			g.drawLine(x + thick, y, x + width - thick - 1, y);
			g.drawLine(x, y + thick, x, y + height - thick - 1);
			
			// 5. corner shadow for upper...
			g.drawArc(x, y, doubleThick, doubleThick, 90, 90);
		}
	}

}
