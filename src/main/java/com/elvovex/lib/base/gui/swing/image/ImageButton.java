/*
 * Button that draws itself from supplied images chosen by its model state, then draws its text and
 * icon on top. Every public getter and setter forwards to a private MetalButtonUI subclass
 * installed by the constructor, so they require getUI() to still return that class, or the casts
 * throw ClassCastException. The preferred size is the normal image's pixel size, and paint lays
 * out text and icon by hand from the button's text positions and icon gap.
 */
package com.elvovex.lib.base.gui.swing.image;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalButtonUI;

/**
 * Image button.
 */
public class ImageButton extends JButton {
	
	/**
	 * The disabled image is left null here.
	 */
	public ImageButton(Image normal, Image rollover, Image pressed) {
		this(normal, rollover, pressed, null);
	}
	
	public ImageButton(Image normal, Image rollover, Image pressed, Image disabled) {
		setOpaque(false);
		setBorderPainted(false);
		setRolloverEnabled(true);
		// paint reads this gap back, so raising it later spaces text and icon apart.
		setIconTextGap(0);
		setUI(new ImageButtonUI(normal, rollover, pressed, disabled));
	}
	
	public Color getRolloverTextColor() {
		return ((ImageButtonUI)getUI()).getRolloverTextColor();
	}
	
	public void setRolloverTextColor(Color rolloverTextColor) {
		((ImageButtonUI)getUI()).setRolloverTextColor(rolloverTextColor);
	}

	public Color getPressedTextColor() {
		return ((ImageButtonUI)getUI()).getPressedTextColor();
	}
	
	public void setPressedTextColor(Color pressedTextColor) {
		((ImageButtonUI)getUI()).setPressedTextColor(pressedTextColor);
	}
	
	public Color getDisabledTextColor() {
		return ((ImageButtonUI)getUI()).getDisabledTextColor();
	}
	
	public void setDisabledTextColor(Color disabledTextColor) {
		((ImageButtonUI)getUI()).setDisabledTextColor(disabledTextColor);
	}
	
	/**
	 * Layout managers get the normal image's width and height; every state image is drawn unscaled
	 * at 0,0, so images of another size do not fit this box.
	 */
	public Dimension getPreferredSize() {
		return ((ImageButtonUI)getUI()).getPreferredSize();
	}

	public boolean isDrawColor3DEffect() {
		return ((ImageButtonUI)getUI()).isDrawColor3DEffect();
	}

	public void setDrawColor3DEffect(boolean enable) {
		((ImageButtonUI)getUI()).setDrawColor3DEffect(enable);
	}

	private static class ImageButtonUI extends MetalButtonUI {
		
		/**
		 * One extra pixel of baseline offset when the OS name contains mac os x, zero elsewhere;
		 * it is read once, when the class loads.
		 */
		private static final int TEXT_OFFSET = System.getProperty("os.name").toLowerCase().indexOf("mac os x") >= 0 ? 1 : 0;
		/**
		 * Color of the copy of the text drawn one pixel below it when drawColor3DEffect is set.
		 */
		private static final Color COLOR_3D_EFFECT = new Color(0x60FFFFFF, true);

		/**
		 * Taken from the look-and-feel defaults when the UI is created, and null if the key is
		 * unset.
		 */
		private Color rolloverTextColor = UIManager.getColor("Button.rolloverTextColor");
		private Color pressedTextColor = UIManager.getColor("Button.pressedTextColor");
		private boolean drawColor3DEffect = true;

		private Image normal;
		private Image rollover;
		private Image pressed;
		private Image disabled;
		
		public ImageButtonUI(Image normal, Image rollover, Image pressed, Image disabled) {
			this.normal = normal;
			this.rollover = rollover;
			this.pressed = pressed;
			this.disabled = disabled;
		}
		
		/**
		 * Runs after super so that these transparent, borderless settings win over whatever super
		 * installed.
		 */
		public void installDefaults(AbstractButton b) {
			super.installDefaults(b);
			b.setOpaque(false);
			b.setBorderPainted(false);
			b.setRolloverEnabled(true);
	        b.setFocusPainted(false);
	        b.setContentAreaFilled(false);
		}

		public Color getRolloverTextColor() {
			return rolloverTextColor;
		}

		public void setRolloverTextColor(Color rolloverTextColor) {
			this.rolloverTextColor = rolloverTextColor;
		}

		public Color getPressedTextColor() {
			return pressedTextColor;
		}

		public void setPressedTextColor(Color pressedTextColor) {
			this.pressedTextColor = pressedTextColor;
		}

		/**
		 * Returns MetalButtonUI's protected disabledTextColor field, which the setter below
		 * writes.
		 */
		public Color getDisabledTextColor() {
			return super.getDisabledTextColor();
		}

		public void setDisabledTextColor(Color disabledTextColor) {
			this.disabledTextColor = disabledTextColor;
		}
		
		public Dimension getPreferredSize() {
			return new Dimension(normal.getWidth(null), normal.getHeight(null));
		}

		public boolean isDrawColor3DEffect() {
			return this.drawColor3DEffect;
		}

		public void setDrawColor3DEffect(boolean enable) {
			this.drawColor3DEffect = enable;
		}

		/**
		 * Draw order matters: state image first, then the optional shadow text, the text itself
		 * and finally the icon, each painted over the previous.
		 */
		public void paint(Graphics g, JComponent c) {
			Graphics2D g2 = (Graphics2D)g;
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			int w = c.getWidth();
			int h = c.getHeight();
			
		    AbstractButton button = (AbstractButton)c;
		    ButtonModel model = button.getModel();
		    if (c.isEnabled()) {
		    	// Selected counts as pressed, so a selected model keeps showing the pressed image
		    	// and pressed text color.
		    	if (model.isPressed() || model.isSelected()) {
				    g.drawImage(pressed, 0, 0, null);
		    	}
		    	else if (model.isRollover()) {
				    g.drawImage(rollover, 0, 0, null);
		    	}
		    	else {
				    g.drawImage(normal, 0, 0, null);
		    	}
		    }
		    else {
			    g.drawImage(disabled, 0, 0, null);
		    }
		    
		    // Initialize
		    Icon icon;
		    if (button.isEnabled()) {
		      icon = button.getIcon();
		    }
		    else {
		      icon = button.getDisabledIcon();
		    }
		    int gap = button.getIconTextGap();
		    int iconWidth = 0;
		    int iconHeight = 0;
		    if (icon != null) {
		      iconWidth = icon.getIconWidth();
		      iconHeight = icon.getIconHeight();
		    }
		    String text = button.getText();
		    if (text == null) {
		      text = "";
		    }
		    // The gap only separates two items, so it drops to zero when either the icon or the
		    // text is missing.
		    if (icon == null || text.equals("")) {
		      gap = 0;
		    }

		    // Text metrics
		    g.setFont(button.getFont());
		    FontMetrics metrics = g.getFontMetrics();
		    int fontWidth = metrics.stringWidth(text);
		    int fontHeight = metrics.getHeight();

		    // Horizontal position of the text and icon
		    int xText = 0;
		    int yText = 0;
		    int xIcon = 0;
		    int yIcon = 0;
		    int horizontalTextPosition = button.getHorizontalTextPosition();
		    if ((horizontalTextPosition == SwingConstants.CENTER)) {
		      xText = (w - fontWidth) / 2;
		      xIcon = (w - iconWidth) / 2;
		    }
		    else if (horizontalTextPosition == SwingConstants.LEFT || horizontalTextPosition == SwingConstants.LEADING) {
		      // Example: width 100, text 40, gap 4, icon 16 gives xText=(100-40-4-16)/2=20 and
		      // xIcon=20+40+4=64, centering the 60-pixel group; positions not listed leave both at
		      // 0.
		      xText = (w - fontWidth - gap - iconWidth) / 2;
		      xIcon = xText + fontWidth + gap;
		    }
		    else if (horizontalTextPosition == SwingConstants.RIGHT || horizontalTextPosition == SwingConstants.TRAILING) {
		      xIcon = (w - fontWidth - gap - iconWidth) / 2;
		      xText = xIcon + iconWidth + gap;
		    }

		    // Vertical position of the text and icon
		    int verticalTextPosition = button.getVerticalTextPosition();
		    if (verticalTextPosition == SwingConstants.CENTER) {
		      yText = (h - fontHeight) / 2;
		      yIcon = (h - iconHeight) / 2;
		    }
		    else if (verticalTextPosition == SwingConstants.TOP) {
		      // Text above icon: the stacked block of text height, gap and icon height is centered
		      // vertically, the same way as the horizontal case.
		      yText = (h - fontHeight - gap - iconHeight) / 2;
		      yIcon = yText + fontHeight + gap;
		    }
		    else if (verticalTextPosition == SwingConstants.BOTTOM) {
		      yIcon = (h - fontHeight - gap - iconHeight) / 2;
		      yText = yIcon + iconHeight + gap;
		    }

		    // Render the text
		    yText += metrics.getAscent() + TEXT_OFFSET - 1;
		    if (drawColor3DEffect) {
			    g.setColor(COLOR_3D_EFFECT);
			    // Drawn before the main text so that the text covers it, leaving a one-pixel edge
			    // below.
			    g.drawString(text, xText, yText + 1);
		    }
		    if (c.isEnabled()) {
		    	if (model.isPressed() || model.isSelected()) {
				    g.setColor(this.pressedTextColor);
		    	}
		    	else if (model.isRollover()) {
				    g.setColor(this.rolloverTextColor);
		    	}
		    	else {
				    g.setColor(button.getForeground());
		    	}
		    }
		    else {
			    // Uses the color given to setDisabledTextColor, or else the one MetalButtonUI
			    // installed.
			    g.setColor(getDisabledTextColor());
		    }
		    g.drawString(text, xText, yText);

		    // Render the icon
		    if (icon != null) {
		        icon.paintIcon(button, g, xIcon, yIcon);
		    }
		}	

	}
	
}
