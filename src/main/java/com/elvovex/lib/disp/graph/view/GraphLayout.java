package com.elvovex.lib.disp.graph.view;

import java.awt.Dimension;
import java.awt.Font;

/**
 * How a graph looks; its type selects the renderer (see GraphRenderer).
 */
public abstract class GraphLayout {

	private GraphMargin margin = new GraphMargin(24, 8, 40, 96);
	private Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 11);

	protected GraphLayout() {
	}

	public abstract Dimension getPreferredSize();

	public GraphMargin getMargin() {
		return margin;
	}

	/**
	 * Returns the ARGB color of axes and text.
	 */
	public int getForeground() {
		return 0xFF202020;
	}

	/**
	 * Returns the ARGB color of the drawing area.
	 */
	public int getBackground() {
		return 0xFFF4F4F4;
	}

	public Font getFont() {
		return font;
	}

}
