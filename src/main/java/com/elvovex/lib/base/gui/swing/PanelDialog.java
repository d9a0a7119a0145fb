package com.elvovex.lib.base.gui.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseListener;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * A dialog shown on a panel spanning the entire Swing container (content pane). While this dialog is visible,
 * it blocks viewing/editing the container's content to make the dialog stand out. This is usually associated with a
 * container such as in a Swing based application. The main application or portion of it is shown in a panel and this
 * dialog shows over the entire panel. 
 */
public abstract class PanelDialog extends JPanel {
	
    // --- LAYERS ---
    
	// a high layer (above the modal layer)
	private static final Integer LAYER = new Integer(250);

	// --- MEMBERS ---

	private ComponentListener componentListener;
	private MouseListener mouseListener;
	
	// background of the dialog
	private Color background = new Color(1073741824, true); // 0x40000000
	
	// stripes
	private boolean stripe = true;
	private Color stripeColor = new Color(553648127, true); // 0x20FFFFFF
	private BasicStroke stripeStroke = new BasicStroke(40);
	
	// modal?
	private boolean modal;
	
	// container
	private JRootPane rootPane;
	
	// visible?
	private boolean visible;

	// the background panel
	private JPanel dialogPanel;
	
	/**
	 * Protected constructor for a given parent and whether the dialog is modal. A non-modal dialog does not
	 * block viewing/editing its container.
	 */
	protected PanelDialog(Component parent, boolean modal) {
		this.modal = modal;
		// A null parent leaves rootPane null, and setVisible and center() then dereference it, so
		// a parent inside a root pane is required before showing.
		this.rootPane = (parent != null) ? SwingUtilities.getRootPane(parent) : null;
		visible = false;

		// background painting panel
		dialogPanel = new JPanel() {
			
			public void paintComponent(Graphics g) {
				Graphics2D g2 = (Graphics2D) g;
				
					// show this dialog like that
			    	if (modal) {
			    		JLayeredPane layeredPane = rootPane.getLayeredPane();
			    		// The dimming and stripes are painted only while this dialog is the front
			    		// component of its layer, so stacked dialogs do not darken the screen more
			    		// than once.
			    		if (layeredPane.getPosition(dialogPanel) == 0) {
			    			// set background
			    			g2.setColor(background);
			    			g2.fillRect(0, 0, dialogPanel.getWidth(), dialogPanel.getHeight());

				    		// paint stripes ?
				    		if (stripe) {
				    			// set strippe styles
				    			Stroke stroke = g2.getStroke();
				    			g2.setStroke(stripeStroke);
				    			g2.setColor(stripeColor);
				    		
				    			// draw...
				    			int distance;
				    			// distance is the longer side, so each 45-degree stripe runs from
				    			// the top edge past the bottom or left edge.
				    			if (getWidth() > getHeight()) {
				    				distance = getWidth();
				    			} else {
				    				distance = getHeight();
				    			}
				    			// Stripe starts run up to width + height, so the slanted lines
				    			// still cover the lower right corner; with width 40 the spacing is
				    			// 120 px.
				    			int maxX = getWidth() + getHeight();
				    			int xInc = (int) (stripeStroke.getLineWidth() * 3f);   // stripe spacing: three times the stripe width
				    			for (int x = 0; x < maxX; x += xInc) {
					    			g2.drawLine(x, 0, x - distance, distance);
				    			}
				    			
				    			// restore old stroke
				    			g2.setStroke(stroke);
				    		}
			    		}
			    	}
			}
			
		};
		
		// background panel should cover everything with our background
		dialogPanel.setOpaque(false);
		// A null layout leaves the dialog at the size and place center() gives it.
		dialogPanel.setLayout(null);
		
		// make this panel transparent
		setOpaque(false);
		
		// show in dialog panel
		dialogPanel.add(this);
	}

	/**
	 * Gets the background color (including alpha value). 
	 */
	public Color getBackground() {
		return background;
	}

	/**
	 * Sets the background color (including alpha value). 
	 */
	public void setBackground(Color background) {
		this.background = background;
	}

	/**
	 * Gets whether to show stripes. Default is <code>true</code>. In fact, stripes look a lot nicer though.
	 */
	public boolean isStripe() {
		return stripe;
	}

	/**
	 * Set whether to show stripes. Default is <code>true</code>. In fact, stripes look a lot nicer though.
	 */
	public void setStripe(boolean stripe) {
		this.stripe = stripe;
	}

	/**
	 * Gets the stripe color. 
	 */
	public Color getStripeColor() {
		return stripeColor;
	}

	/**
	 * Sets the stripe color. 
	 */
	public void setStripeColor(Color stripeColor) {
		this.stripeColor = stripeColor;
	}
	
	/**
	 * Gets the stripe width. Default is <code>40</code>. 
	 */
	public int getStripeWidth() {
		return (int) stripeStroke.getLineWidth();
	}

	/**
	 * Sets the stripe width. Default is <code>40</code>. 
	 */
	public void setStripeWidth(int width) {
		this.stripeStroke = new BasicStroke(width);
	}
	
	/**
	 * Sets whether this panel dialog is visible or not.
	 */
	public synchronized void setVisible(boolean visible) {
		// Showing or hiding again in the same state does nothing, so listeners are never added
		// twice.
		if (this.visible != visible) {
			if (visible) {
			    // get the layered pane
			    final JLayeredPane layeredPane = rootPane.getLayeredPane();

			    // sync size
			    center();

			    // block mouse
			    if (modal) {
				    // An empty mouse listener makes the full-size panel consume clicks, blocking
				    // the content below a modal dialog.
				    mouseListener = new MouseAdapter() {
					};
				    dialogPanel.addMouseListener(mouseListener);
			    }

			    // show
			    layeredPane.add(dialogPanel, LAYER, 0);
			    componentListener = new ComponentAdapter() {
			    	public void componentResized(ComponentEvent event) {
			    		// On resize the backdrop grows with the layered pane and the dialog is
			    		// centered again.
			    		dialogPanel.setSize(layeredPane.getSize());
			    		center();
			    	}
			    };
			    layeredPane.addComponentListener(componentListener);
			    dialogPanel.setSize(layeredPane.getSize());
			    
			    layeredPane.revalidate();
			    layeredPane.repaint();
			} else {
			    // get the layered pane
			    final JLayeredPane layeredPane = rootPane.getLayeredPane();

			    // hide
			    layeredPane.removeComponentListener(componentListener);
			    // Listeners are removed before the panel so a late resize cannot size a detached
			    // panel.
			    componentListener = null;
				layeredPane.remove(dialogPanel);

			    // unblock mouse
			    if (mouseListener != null) {
			    	dialogPanel.removeMouseListener(mouseListener);
			    	mouseListener = null;
			    }
			    
			    layeredPane.revalidate();
			    layeredPane.repaint();
			}
		}

		this.visible = visible;
	}
	
	/**
	 * Make this dialog center and size to its preferred size.
	 */
	private void center() {
	    JLayeredPane layeredPane = rootPane.getLayeredPane();
	    int width = layeredPane.getWidth();
	    int height = layeredPane.getHeight();
	    int w = getWidth();
	    int h = getHeight();
	    // A zero size means never laid out, so the preferred size is used once; after that the
	    // current size is kept and only centered, e.g. 200x100 in 800x600 goes to (300, 250).
	    if ((w == 0) || (h == 0)) {
	    	w = getPreferredSize().width;
	    	h = getPreferredSize().height;
	    	setSize(w, h);
	    }
		setLocation((width - w) / 2, (height - h) / 2);
	}
	
}
