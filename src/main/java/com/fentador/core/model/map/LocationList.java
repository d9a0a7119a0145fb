/*
 * Stores a path of shared Location objects. move and scale change each point in place, and bounds
 * and inside read the current points. The list is treated as closed, with the last point joined
 * back to the first.
 */
package com.fentador.core.model.map;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Locations forming a path: the outline of a land area or a border line.
 */
public class LocationList extends ArrayList<Location> implements Serializable {

	public void move(int dx, int dy) {
		for (int i = 0; i < size(); i++) {
			get(i).move(dx, dy);
		}
	}

	public void scale(double f) {
		for (int i = 0; i < size(); i++) {
			get(i).scale(f);
		}
	}

	/**
	 * The smallest rectangle holding every location; width and height count pixels, so a single
	 * point gives 1 x 1. An empty list gives an empty rectangle at 0,0.
	 */
	public Rectangle bounds() {
		// Without this check the loop would leave the MIN/MAX sentinels and the subtraction would
		// overflow.
		if (isEmpty()) {
			return new Rectangle(0, 0, 0, 0);
		}
		int x0 = Integer.MAX_VALUE, y0 = Integer.MAX_VALUE;
		int x1 = Integer.MIN_VALUE, y1 = Integer.MIN_VALUE;
		for (Location location : this) {
			x0 = Math.min(x0, location.getX());
			y0 = Math.min(y0, location.getY());
			x1 = Math.max(x1, location.getX());
			y1 = Math.max(y1, location.getY());
		}
		// The edges count as inside: points (2,3) and (5,3) give x 2, width 5 - 2 + 1 = 4 and
		// height 1.
		return new Rectangle(x0, y0, x1 - x0 + 1, y1 - y0 + 1);
	}

	/**
	 * Whether the point lies inside the closed polygon these locations outline (even-odd rule).
	 */
	public boolean inside(int x, int y) {
		boolean inside = false;
		// j starts at the last index, so the first edge joins the last point back to the first and
		// closes the polygon.
		for (int i = 0, j = size() - 1; i < size(); j = i++) {
			Location a = get(i);
			Location b = get(j);
			// The edge must straddle the horizontal line through the point, with one end strictly
			// above y. A horizontal edge never passes, which keeps the division from being by
			// zero. A vertex on the line also counts for only one of its two edges.
			if ((a.getY() > y) != (b.getY() > y)
					&& x < (double)(b.getX() - a.getX()) * (y - a.getY()) / (b.getY() - a.getY()) + a.getX()) {
				// Each crossing to the right of x flips the state; an odd count means inside. An
				// empty list never enters the loop and returns false.
				inside = !inside;
			}
		}
		return inside;
	}

}
