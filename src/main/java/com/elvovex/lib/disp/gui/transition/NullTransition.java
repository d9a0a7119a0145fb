/*
 * A transition that does nothing: it reports itself completed at once and paints nothing, so
 * callers move straight past it.
 */
package com.elvovex.lib.disp.gui.transition;

import java.awt.Component;
import java.awt.Graphics;

/**
 * This class represents no transition.
 */
public class NullTransition implements Transition {

	public void init(Component component) {
	}

	public void deinit() {
	}

	public boolean isCompleted() {
		return true;
	}

	public void update() {
	}

	public void paint(Graphics g) {
	}

}
