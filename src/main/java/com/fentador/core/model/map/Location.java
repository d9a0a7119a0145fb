/*
 * A mutable pixel point; move and scale change it in place, so every holder of the same instance
 * sees the change.
 */
package com.fentador.core.model.map;

import java.io.Serializable;

/**
 * A point on the map image, in pixels.
 */
public class Location implements Serializable {

	private int x;
	private int y;

	public Location(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void move(int dx, int dy) {
		x += dx;
		y += dy;
	}

	public void scale(double f) {
		// Math.round rounds halves upward: x = 3 with f = 0.5 gives 2, and x = -3 gives -1.
		x = (int)Math.round(x * f);
		y = (int)Math.round(y * f);
	}

}
