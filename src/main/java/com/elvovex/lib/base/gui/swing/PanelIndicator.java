package com.elvovex.lib.base.gui.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseListener;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A transparent layer that span over the top of any container, such as a JFrame or JDialog, that shows a busy cursor
 * when hovered over. To use the Indicator simply add a nested panel to using the add method and setting visible to
 * true or false.
 */
public abstract class PanelIndicator extends JPanel {
	
    // --- LAYERS ---
    
	// a very high layer (right above PanelDialog)
	private static final Integer LAYER = new Integer(260);

	// --- MEMBERS ---
	
	private ComponentListener componentListener;
	private MouseListener mouseListener;
	
	// background of the dialog
	private Color background = new Color(1073741824, true); // 0x40000000
	
	// container
	private JRootPane rootPane;
	
	// visible?
	private boolean visible;

	// the background panel
	private JPanel indicatorPanel;
	
	/**
	 * Protected constructor for a given parent.
	 */
	protected PanelIndicator(Component parent) {
		setOpaque(false);
		setLayout(null);
		setBorder(null);
		
		// A null parent leaves rootPane null; showing then fails, so a parent inside a root pane
		// is required.
		this.rootPane = (parent != null) ? SwingUtilities.getRootPane(parent) : null;
		visible = false;

		// background painting panel
		indicatorPanel = new JPanel() {
			
			public void paintComponent(Graphics g) {
				Graphics2D g2 = (Graphics2D) g;
				
		    	JLayeredPane layeredPane = rootPane.getLayeredPane();
		    	// The translucent fill is painted only while this panel is front-most in its
		    	// layer.
		    	if (layeredPane.getPosition(indicatorPanel) == 0) {
			    	// set background
			    	g2.setColor(background);
				    g2.fillRect(0, 0, indicatorPanel.getWidth(), indicatorPanel.getHeight());
		    	}
			}
			
		};
		
		// background should cover everything with our background
		indicatorPanel.setOpaque(false);
		indicatorPanel.setLayout(null);
		indicatorPanel.setBorder(null);

		// show in dialog panel
		indicatorPanel.add(this);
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
	 * Sets whether this panel indicator is visible or not.
	 */
	public synchronized void setVisible(boolean visible) {
		if (this.visible != visible) {
			if (visible) {
			    // get the layered pane
			    final JLayeredPane layeredPane = rootPane.getLayeredPane();

			    // show busy cursor
    			Cursor cursor = (Cursor) UIManager.get("Cursor.busy");
    			indicatorPanel.setCursor((cursor != null) ? cursor : Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			    // ensure size
			    center();
			    
			    // block mouse
			    mouseListener = new MouseAdapter() {
				};
				indicatorPanel.addMouseListener(mouseListener);

			    // show
			    layeredPane.add(indicatorPanel, LAYER, 0);
			    componentListener = new ComponentAdapter() {
			    	public void componentResized(ComponentEvent event) {
			    		// Only the backdrop is resized here; the nested panel is not centered
			    		// again on resize.
			    		indicatorPanel.setSize(layeredPane.getSize());
			    	}
			    };
			    layeredPane.addComponentListener(componentListener);
			    indicatorPanel.setSize(layeredPane.getSize());
			    
			    layeredPane.revalidate();
			    layeredPane.repaint();
			} else {
			    // get the layered pane
			    final JLayeredPane layeredPane = rootPane.getLayeredPane();

			    // hide
			    layeredPane.removeComponentListener(componentListener);
			    componentListener = null;
				layeredPane.remove(indicatorPanel);

			    // unblock mouse
			    if (mouseListener != null) {
			    	indicatorPanel.removeMouseListener(mouseListener);
			    	mouseListener = null;
			    }
			    
			    // restore cursor
			    Cursor cursor = (Cursor) UIManager.get("Cursor.default");
			    indicatorPanel.setCursor((cursor != null) ? cursor : Cursor.getDefaultCursor());
			    
			    layeredPane.revalidate();
			    layeredPane.repaint();
			}
		}

		this.visible = visible;
	}
	
	/**
	 * Make this dialog center and size to its preferred size.
	 */
	public void center() {
	    JLayeredPane layeredPane = rootPane.getLayeredPane();
	    int width = layeredPane.getWidth();
	    int height = layeredPane.getHeight();
	    int w = getWidth();
	    int h = getHeight();
	    // The preferred size is used only when not laid out yet; otherwise the current size is
	    // just centered.
	    if ((w == 0) || (h == 0)) {
	    	w = getPreferredSize().width;
	    	h = getPreferredSize().height;
	    	setSize(w, h);
	    }
		setLocation((width - w) / 2, (height - h) / 2);
	}
	
}
