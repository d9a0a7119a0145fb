/*
 * Picks one of three transitions at random on each init and forwards every later call to it.
 */
package com.elvovex.lib.disp.gui.transition;

import java.awt.Component;
import java.awt.Graphics;

/**
 * Provides random transitions.
 */
public class RandomTransition implements Transition {

	/**
	 * Starts as a completed no-op, so calls made before init finish at once.
	 */
	private Transition transition = new NullTransition();
	
	public void init(Component component) {
		// randomly pick one of the transitions
		int random = (int) (Math.random() * 3);
		// Math.random() is in [0,1), so multiplying by 3 and truncating gives 0, 1 or 2; e.g. 0.7
		// becomes 2, the clock.
		switch (random) {
		case 0:
			// bubble
			this.transition = new BubbleTransition();
			break;
			
		case 1:
			// slide
			this.transition = new SlideTransition();
			break;
			
		case 2:
			// clock
			this.transition = new ClockTransition();
			break;
			
		default:
			// none
			this.transition = new NullTransition();
			break;
		}
		
		// initialize the chosen transition
		this.transition.init(component);
	}

	public void deinit() {
		transition.deinit();
	}

	public boolean isCompleted() {
		return transition.isCompleted();
	}

	public void update() {
		transition.update();
	}

	public void paint(Graphics g) {
		transition.paint(g);
	}

}
