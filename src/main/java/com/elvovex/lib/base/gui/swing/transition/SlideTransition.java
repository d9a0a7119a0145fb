package com.elvovex.lib.base.gui.swing.transition;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
 * Slides the component's look at init out to the left, showing what is painted beneath.
 */
public class SlideTransition implements Transition {

	private static final int STEPS = 20;

	private BufferedImage image;
	private int step;

	@Override
	public void init(Component component) {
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

	@Override
	public void paint(Graphics g) {
		if (image != null) {
			g.drawImage(image, -image.getWidth() * step / STEPS, 0, null);
		}
	}

}
