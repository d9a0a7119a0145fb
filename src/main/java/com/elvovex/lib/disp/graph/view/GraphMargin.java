/*
 * Immutable: four values set once by the constructor, which takes them in the order left, right,
 * top, bottom, not top first.
 */
package com.elvovex.lib.disp.graph.view;

/**
 * The space in pixels between the edges of a graph and its drawing area.
 */
public class GraphMargin {

	private int left;
	private int right;
	private int top;
	private int bottom;

	public GraphMargin(int left, int right, int top, int bottom) {
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
	}

	public int getLeft() {
		return left;
	}

	public int getRight() {
		return right;
	}

	public int getTop() {
		return top;
	}

	public int getBottom() {
		return bottom;
	}

}
