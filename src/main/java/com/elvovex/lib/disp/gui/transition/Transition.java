package com.elvovex.lib.disp.gui.transition;

import java.awt.Component;
import java.awt.Graphics;

/**
 * This interface defines a transition.
 */
public interface Transition {

	/**
	 * Initializes this transition.
	 */
	public void init(Component component);

	/**
	 * Deinitializes this transition.
	 */
	public void deinit();

	/**
	 * Returns true if this transition is completed.
	 */
	public boolean isCompleted();
	
	/**
	 * Called to step this transition one more step.
	 */
	public void update();

	/**
	 * Called to paint the current state of this transition.
	 */
	public void paint(Graphics g);

}
