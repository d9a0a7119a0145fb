/*
 * A borderless, transparent button that paints its own text and optional icon, with an underline
 * that reflects its state when it is active. The constructors default to active, left alignment
 * and text trailing the icon, and setActive swaps the cursor. paintComponent measures text plus
 * icon, places them from the horizontal alignment and text position, chooses colour and underline
 * from the enabled flag, the active flag and the button model, then draws the text and the icon.
 */
package com.elvovex.lib.base.gui.swing;

import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class InfoButton extends JButton {

	// HACK: get the text offset on Mac right
	private static final int TEXT_OFFSET = (System.getProperty("os.name").toLowerCase().indexOf("mac os x") >= 0) ? 1 : 0;

	
	// flag indicating if button is active or not (cursor, underline)
	private boolean active;
	
	/**
	 * Creates an info button.
	 */
	public InfoButton() {
		this(null, true);
	}

	/**
	 * Creates an info button.
	 */
	public InfoButton(String text) {
		this(text, true);
	}

	/**
	 * Creates an info button.
	 */
	public InfoButton(boolean active) {
		this(null, active);
	}
	
	/**
	 * Creates an info button.
	 */
	public InfoButton(String text, boolean active) {
		this.setOpaque(false);
		this.setBorder(null);
		// Takes the look-and-feel label foreground, so the button reads like a label.
		this.setForeground(UIManager.getColor("Label.foreground"));
		this.setHorizontalAlignment(JButton.LEFT);
		this.setHorizontalTextPosition(SwingConstants.TRAILING);
		this.setText(text);
		this.setActive(active);
	}
	
	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
		if (active) {
			// The cursor comes from the UIManager key "Cursor.info"; if it is absent the current
			// cursor is kept, while deactivating resets it to null.
			Cursor cursor = (Cursor)UIManager.get("Cursor.info");
			if (cursor != null) {
				this.setCursor(cursor);
			}
		} else {
			this.setCursor(null);
		}
	}

	@Override
	public void paintComponent(Graphics g) {
		int width = this.getWidth();
		int height = this.getHeight();
		
		Graphics2D g2 = (Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		// get the insets
		Insets insets = this.getInsets();

		// get the icon
		Icon icon;
		if (!this.isEnabled()) {
			icon = this.getDisabledIcon();
		} else {
			icon = this.getIcon();
		}
		
		// get the icon size
		int iconMargin = 2;
		int iconWidth = 0;
		int iconHeight = 0;
		if (icon != null) {
			iconWidth = icon.getIconWidth();
			iconHeight = icon.getIconHeight();
		}
		
		// get the text to render
		String text = this.getText();
		if (text == null) text = "";
		// The 2 px gap between icon and text is kept only when both an icon and non-empty text are
		// present.
		if (icon == null) {
			iconMargin = 0;
		} else {
			if (text.equals("")) iconMargin = 0;
		}
		
		// get the intended alignment
		int x = insets.left;
		int horizontalAlignment = this.getHorizontalAlignment();
		
		FontMetrics metrics = g.getFontMetrics();
		int fontWidth = metrics.stringWidth(text);
		int fontHeight = metrics.getHeight();

		// Used as the underline length; for example 40 px text, a 16 px icon and the 2 px gap give
		// 58.
		int totalWidth = fontWidth + iconWidth + ((iconWidth > 0) ? iconMargin : 0);

		// LEFT starts 2 px inside the left inset. RIGHT ends 2 px before the edge. Any other value
		// centres the content: width 100 with 58 px of content gives x = insets.left + 21.
		if (horizontalAlignment == SwingConstants.LEFT) {
			// use applicable position
			x += 2;
			
		} else if (horizontalAlignment == SwingConstants.RIGHT) {
			// use right-most position
			x += width - fontWidth - iconWidth - iconMargin - 2;
			
		} else {
			// HOR CENTER... use best position
			x += ((width - fontWidth - iconWidth - iconMargin) / 2);
			
		}

		// store location
		int xText = x;
		// Centres the font height vertically and adds the ascent to get the baseline, shifted by
		// TEXT_OFFSET (1 on Mac OS X, else 0) minus 1.
		int yText = insets.top + ((height - fontHeight) / 2) + metrics.getAscent() + TEXT_OFFSET-1;
		
		// store location
		int xIcon = x;
		int yIcon = insets.top + ((height - iconHeight) / 2);
		
		// get intended icon position
		int horizontalTextPosition = this.getHorizontalTextPosition();
		
		// set the text and/or icon position according to alignment
		if (horizontalTextPosition == SwingConstants.LEADING) {
			xIcon = xText + iconMargin;
			
		} else if (horizontalTextPosition == SwingConstants.TRAILING) {
			// With the default TRAILING position the icon starts at x and the text follows after
			// the icon width and the gap.
			xText = xIcon + iconMargin + iconWidth;
			
		} else if (horizontalTextPosition == SwingConstants.LEFT) {
			// put at left
			xText = 2;
			
			// With text at LEFT the text is placed at an absolute 2 px, and the icon moves only
			// for RIGHT or CENTER alignment; otherwise it stays at x.
			if (horizontalAlignment == SwingConstants.RIGHT) {
				xIcon = width - iconWidth - iconMargin - 2;
			} else if (horizontalAlignment == SwingConstants.CENTER) {
				xIcon = (width - iconWidth - iconMargin)/2;
			}
			
		} else if (horizontalTextPosition == SwingConstants.RIGHT) {
			// put at right
			xText = width - fontWidth - 2;
			
			if (horizontalAlignment == SwingConstants.RIGHT) {
				xIcon = width - iconWidth - iconMargin - 2;
			} else if (horizontalAlignment == SwingConstants.CENTER) {
				xIcon = (width - iconWidth - iconMargin)/2;
			}
			
		}
		
		// When enabled and active, pressed or selected gives a brighter solid underline, rollover
		// a solid underline, and the idle state a dotted one. Enabled but inactive draws no
		// underline, and disabled draws brighter text without one. The underline lies 2 px below
		// the baseline.
		if (this.isEnabled()) {
			// draw text
			if (active) {
				if (model.isPressed() || model.isSelected()) {
					g.setColor(this.getForeground().brighter());
					g.drawLine(x, yText+2, x+totalWidth, yText+2);
					
				} else if (model.isRollover()) {
					g.setColor(this.getForeground());
					g.drawLine(x, yText+2, x+totalWidth, yText+2);
					
				} else {
					g.setColor(this.getForeground());
					drawSpecialLine(g, x, yText+2, totalWidth);
				}
			} else {
				g.setColor(this.getForeground());
			}
			
		} else {
			// draw disabled text
			g.setColor(this.getForeground().brighter());
			
		}
		
		// draw string and/or icon
		g.drawString(text, xText, yText);
		if (icon != null) {
			icon.paintIcon(this, g, xIcon, yIcon);
		}
	}
	
	/**
	 * Draws alternating 2 px dashes and 2 px gaps; for a width of 10, dashes start at offsets 0, 4
	 * and 8.
	 */
	private void drawSpecialLine(Graphics g, int x, int y, int width) {
		boolean draw = true;
		int dw = 2;
		for (int dx = 0; dx < width; dx = dx + dw) {
			if (draw) g.drawLine(x + dx, y, x + dx + dw - 1, y);
			if (draw) {
				draw = false;
			} else {
				draw = true;
			}
		}
	}
	
}
