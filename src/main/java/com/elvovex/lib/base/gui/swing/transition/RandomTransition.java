/*
 * Transition that picks one of three concrete transitions at random on init and forwards every
 * later call to that choice.
 */
package com.elvovex.lib.base.gui.swing.transition;

import java.awt.Component;
import java.awt.Graphics;

public class RandomTransition implements Transition {
	
	/**
	 * Starts as a no-op, so calls made before init do nothing and report completion.
	 */
	private Transition transition = new NullTransition();
	

	@Override
	public void init(Component component) {
		// Math.random is in [0, 1), so the product is in [0, 3) and truncation gives 0, 1 or 2;
		// for example 0.7 gives 2.1, which selects case 2.
		int random = (int)(Math.random() * 3);
		switch (random) {
		case 0: transition = new BubbleTransition(); break;
		case 1: transition = new SlideTransition(); break;
		case 2: transition = new ClockTransition(); break;
		default: transition = new NullTransition(); break;
		}
		transition.init(component);
	}
	
	@Override
	public void deinit() {
		transition.deinit();
	}

	@Override
	public boolean isCompleted() {
		return transition.isCompleted();
	}
	
	@Override
	public void update() {
		transition.update();
	}
	
	@Override
	public void paint(Graphics g) {
		transition.paint(g);
	}

}
