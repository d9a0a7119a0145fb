package com.elvovex.lib.base.gui.swing;

import com.elvovex.lib.base.app.App;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * This button is used to show URL links (like html links).
 */
public class LinkButton extends JButton {

	// HACK: get the text offset on Mac right
	private static final int TEXT_OFFSET = (System.getProperty("os.name").toLowerCase().indexOf("mac os x") >= 0) ? 1 : 0;
	private static Logger logger = Logger.getLogger("com.elvovex.lib");
	
	
	// the action listener that opens the URL
	private ActionListener listener;
	
	// the URL to open when this link is clicked
	private String url;

	// the colors to display the button
	private Color normalColor = (UIManager.getColor("Link.normalColor") != null) ? UIManager.getColor("Link.normalColor") : new Color(0x163B55);
	/**
	 * Each color is taken from the look and feel when it is set there, else from the fixed
	 * fallback; this is read once per button.
	 */
	private Color rolloverColor = (UIManager.getColor("Link.rolloverColor") != null) ? UIManager.getColor("Link.rolloverColor") : new Color(0x004A80);
	private Color pressedColor = (UIManager.getColor("Link.pressedColor") != null) ? UIManager.getColor("Link.pressedColor") : new Color(0x7B2E00);
	private Color disabledColor = (UIManager.getColor("Link.disabledColor") != null) ? UIManager.getColor("Link.disabledColor") : new Color(0x505050);
	
	public LinkButton(String text, String url) {
		this.setOpaque(false);
		this.setBorder(null);
		this.setText(text);
		this.setURL(url);
	}
	
	public LinkButton() {
		this("", null);
	}
	
	public LinkButton(String text) {
		this(text, null);
	}
	
	public String getURL() {
		return url;
	}
	
	public void setURL(final String url) {
		// The old cursor, tooltip and listener are removed first so that replacing the URL never
		// leaves two listeners opening different URLs.
		if (this.url != null) {
			// no longer a valid URL
			setCursor(null);
			setToolTipText(null);
			if (listener != null) {
				this.removeActionListener(listener);
				listener = null;
			}
		}
		
		this.url = url;
		if (url != null) {
			// valid URL. set the rest...
			Cursor cursor = (Cursor)UIManager.get("Cursor.link"); 
			if (cursor != null) {
				setCursor(cursor);
			}
			setToolTipText(url);
			listener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
	    			try {
	    				// In full screen mode the screen is modified before opening, so the
	    				// browser window is not hidden behind it.
	    				if (!ScreenUtility.isShowExternal()) {
	    					// we must hide the full screen window (to show a browser) 
	    					ScreenUtility.modifyScreen(LinkButton.this, false);
	    				}
	    				// The URL captured here is the one given to this setURL call, not a value
	    				// read later.
	    				App.getInstance().openURL(url);
	    			} catch (Exception e) {
	    				logger.log(Level.WARNING, "Cannot open URL.", e);
	    			}
				}
			};
			this.addActionListener(listener);
		}
	}

	public Color getNormalColor() {
		return normalColor;
	}

	public void setNormalColor(Color normalColor) {
		this.normalColor = normalColor;
	}

	public Color getRolloverColor() {
		return rolloverColor;
	}

	public void setRolloverColor(Color rolloverColor) {
		this.rolloverColor = rolloverColor;
	}

	public Color getPressedColor() {
		return pressedColor;
	}

	public void setPressedColor(Color pressedColor) {
		this.pressedColor = pressedColor;
	}

	public Color getDisabledColor() {
		return disabledColor;
	}

	public void setDisabledColor(Color disabledColor) {
		this.disabledColor = disabledColor;
	}

	@Override
	public Dimension getPreferredSize() {
		// set width and height to a little larger than text size
		FontMetrics metrics = this.getFontMetrics(this.getFont());
		int fontHeight = metrics.getHeight() + 6;
		// getText may not be null here; the no-argument constructor passes an empty string for
		// this reason.
		int fontWidth = metrics.stringWidth(this.getText()) + 10;
		return new Dimension(fontWidth, fontHeight);
	}
	
	@Override
	public void paintComponent(Graphics g) {
		int width = this.getWidth();
		int height = this.getHeight();
		
		Graphics2D g2 = (Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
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
		if (icon == null) {
			iconMargin = 0;
		} else {
			if (text.equals("")) iconMargin = 0;
		}
		
		// get the intended alignment
		int x;
		int horizontalAlignment = this.getHorizontalAlignment();
		
		FontMetrics metrics = g.getFontMetrics();
		int fontWidth = metrics.stringWidth(text);
		int fontHeight = metrics.getHeight();

		int totalWidth = fontWidth + iconWidth + ((iconWidth > 0) ? iconMargin : 0);

		if (horizontalAlignment == SwingConstants.LEFT) {
			// use applicable position
			x = 2;
			
		} else if (horizontalAlignment == SwingConstants.RIGHT) {
			// use right-most position
			x = width - fontWidth - iconWidth - iconMargin - 2;
			
		} else {
			// HOR CENTER... use best position
			x = ((width - fontWidth - iconWidth - iconMargin) / 2);
			
		}

		// store location
		int xText = x;
		int yText = ((height - fontHeight) / 2) + metrics.getAscent() + TEXT_OFFSET-1;
		
		// store location
		int xIcon = x;
		int yIcon = ((height - iconHeight) / 2);
		
		// get intended icon position
		int horizontalTextPosition = this.getHorizontalTextPosition();
		
		// set the text and/or icon position according to alignment
		if (horizontalTextPosition == SwingConstants.LEADING) {
			xIcon = xText + iconMargin;
			
		} else if (horizontalTextPosition == SwingConstants.TRAILING) {
			xText = xIcon + iconMargin + iconWidth;
			
		} else if (horizontalTextPosition == SwingConstants.LEFT) {
			// put at left
			xText = 2;
			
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
		
		if (this.isEnabled()) {
			// draw text
			if (model.isPressed() || model.isSelected()) {
				g.setColor(pressedColor);
				g.drawLine(x, yText+2, x+totalWidth, yText+2);
				
			} else if (model.isRollover()) {
				g.setColor(rolloverColor);
				g.drawLine(x, yText+2, x+totalWidth, yText+2);
				
			} else {
				g.setColor(normalColor);
				// The link is always underlined while enabled; only the color shows the state, and
				// a disabled link has no underline.
				g.drawLine(x, yText+2, x+totalWidth, yText+2);
			}
			
		} else {
			// draw disabled text
			g.setColor(disabledColor);
			
		}
		
		// draw string and/or icon
		g.drawString(text, xText, yText);
		if (icon != null) {
			icon.paintIcon(this, g, xIcon, yIcon);
		}
	}
	
}
