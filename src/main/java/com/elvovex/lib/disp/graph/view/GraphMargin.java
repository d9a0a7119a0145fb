package com.elvovex.lib.disp.graph.view;

/**
 * The room in pixels around a graph's drawing area: the title goes above, the axis labels
 * below and the series names to the right.
 */
public class GraphMargin {

	private int top;
	private int left;
	private int bottom;
	private int right;

	public GraphMargin(int top, int left, int bottom, int right) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}

	public int getTop() {
		return top;
	}

	public int getLeft() {
		return left;
	}

	public int getBottom() {
		return bottom;
	}

	public int getRight() {
		return right;
	}

}
