/*
 * init paints the component into an ARGB image, and each update then raises step by one up to
 * STEPS. Subclasses read image and step in paint, and deinit drops the image so paint draws
 * nothing.
 */
package com.elvovex.lib.base.gui.swing.transition;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
 * Shared part of the transitions that take the component's look at init and paint it away over
 * STEPS updates.
 */
abstract class ImageTransition implements Transition {

	protected static final int STEPS = 20;

	protected BufferedImage image;
	protected int step;

	@Override
	public void init(Component component) {
		// At least 1x1 because BufferedImage rejects zero sizes, which a component has before it
		// is laid out.
		image = new BufferedImage(Math.max(1, component.getWidth()), Math.max(1, component.getHeight()), BufferedImage.TYPE_INT_ARGB);
		Graphics g = image.getGraphics();
		component.paint(g);
		g.dispose();
		step = 0;
	}

	@Override
	public void deinit() {
		image = null;
	}

	@Override
	public boolean isCompleted() {
		return step >= STEPS;
	}

	@Override
	public void update() {
		if (step < STEPS) {
			step++;
		}
	}

}
