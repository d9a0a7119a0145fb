/*
 * Abstract Composite that only stores the extra alpha; subclasses must supply createContext.
 */
package com.elvovex.lib.base.gui.swing.composite;

import java.awt.Composite;

/**
 * Base of the composites that work on one ARGB pixel at a time. The extra alpha is handed on to
 * the context, which gives it to each composeRGB call.
 */
public abstract class RGBComposite implements Composite {

	protected float extraAlpha;

	protected RGBComposite(float alpha) {
		this.extraAlpha = alpha;
	}

}
