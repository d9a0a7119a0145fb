/*
 * An immutable pixel area; all four values are fixed at construction, and nothing checks that the
 * width and height are positive.
 */
package com.fentador.core.model.map;

import java.io.Serializable;

/**
 * An axis-aligned area on the map image, in pixels.
 */
public class Rectangle implements Serializable {

	private final int x;
	private final int y;
	private final int width;
	private final int height;

	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

}
