/*
 * Contract for an animated effect on a component, with set-up, tear-down, step and paint calls
 * plus a completion flag.
 */
package com.elvovex.lib.base.gui.swing.transition;

import java.awt.Component;
import java.awt.Graphics;

public interface Transition {
	
	public void init(Component component);
	
	public void deinit();

	public boolean isCompleted();
	
	public void update();
	
	public void paint(Graphics g);
	
}
