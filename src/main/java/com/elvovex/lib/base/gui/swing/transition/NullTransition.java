/*
 * No-op transition: it paints nothing and reports itself completed at once, so a caller polling
 * isCompleted stops immediately.
 */
package com.elvovex.lib.base.gui.swing.transition;

import java.awt.Component;
import java.awt.Graphics;

public class NullTransition implements Transition {
	
	@Override
	public void init(Component component) {
	}
	
	@Override
	public void deinit() {
	}

	@Override
	public boolean isCompleted() {
		return true;
	}
	
	@Override
	public void update() {
	}
	
	@Override
	public void paint(Graphics g) {
	}
	
}
