/*
 * Holds fixed defaults that subclasses read through getters; only getPreferredSize is left to
 * subclasses, and there are no setters, so other values need overriding getters.
 */
package com.elvovex.lib.disp.graph.view;

import java.awt.Dimension;
import java.awt.Font;

/**
 * How a graph is laid out: its size, margins (the title above, the series names on the right and
 * the x-label below the drawing area), colours (ARGB) and font. Subclasses select the renderer.
 */
public abstract class GraphLayout {

	/**
	 * In constructor order left, right, top, bottom: 40 on the left, 80 on the right for the
	 * series names, 30 on top for the title and 40 below for the x-label.
	 */
	private GraphMargin margin = new GraphMargin(40, 80, 30, 40);
	private int foreground = 0xFF000000;
	private int background = 0xFFFFFFFF;
	private Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 12);

	protected GraphLayout() {
	}

	public abstract Dimension getPreferredSize();

	public GraphMargin getMargin() {
		return margin;
	}

	public int getForeground() {
		return foreground;
	}

	public int getBackground() {
		return background;
	}

	public Font getFont() {
		return font;
	}

}
