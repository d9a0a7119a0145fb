/*
 * Sets up an opaque panel with a fixed background color, no layout manager, and a TrueBlueBorder
 * built from the constructor's vertical flag.
 */
package com.elvovex.lib.base.gui.swing;

import java.awt.Color;

import javax.swing.JPanel;

/**
 * Panel with the TrueBlue look.
 */
public class TrueBluePanel extends JPanel {
	
	private final Color backgroundColor = new Color(0xAAEBFF);
	
	private TrueBlueBorder border;
	
	public TrueBluePanel(boolean vertical) {
		setOpaque(true);
		// With a null layout, every child must be positioned and sized by the caller.
		setLayout(null);
		setBackground(backgroundColor);

		// some divider border
		border = new TrueBlueBorder(vertical);
		setBorder(border);
	}
	
	public TrueBluePanel() {
		this(false);
	}
	
}
