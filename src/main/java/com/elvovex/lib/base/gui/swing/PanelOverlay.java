package com.elvovex.lib.base.gui.swing;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * A special purpose panel that overlaps the whole content pane and does not necessary block input, for example,
 * to indicate "busy" etc. 
 */
public abstract class PanelOverlay extends JPanel {
	
    // --- LAYERS ---
    
	// a very high layer (above PanelIndicator)
	private static final Integer LAYER = new Integer(270);

	// --- MEMBERS ---

	private ComponentListener componentListener;
	
	// container
	private JRootPane rootPane;
	
	// visible?
	private boolean visible;

	// the background panel
	private JPanel overlayPanel;
	
	/**
	 * Protected constructor for a given parent.
	 */
	protected PanelOverlay(Component parent) {
		// With no root pane, setVisible only records the flag and nothing is shown.
		this.rootPane = (parent != null) ? SwingUtilities.getRootPane(parent) : null;
		visible = false;

		// background painting panel
		overlayPanel = new JPanel();
		
		// make panel transparent
		overlayPanel.setOpaque(false);
		// A null layout makes the subclass place this panel by position(); no layout manager moves
		// it.
		overlayPanel.setLayout(null);
		
		// make transparent
		setOpaque(false);
		
		// show in dialog panel
		overlayPanel.add(this);
	}

	/**
	 * Sets whether this panel overlay is visible or not.
	 */
	public synchronized void setVisible(boolean visible) {
		if (this.visible != visible) {
			if (visible) {
				if (rootPane != null) {
				    // get the layered pane
				    final JLayeredPane layeredPane = rootPane.getLayeredPane();

				    // show
				    layeredPane.add(overlayPanel, LAYER, 0);
				    // Each resize makes the overlay fill the layered pane and calls position()
				    // again so the subclass can reflow.
				    componentListener = new ComponentAdapter() {
				    	public void componentResized(ComponentEvent event) {
				    		overlayPanel.setSize(layeredPane.getSize());
				    		position();
				    	}
				    };
				    layeredPane.addComponentListener(componentListener);
				    overlayPanel.setSize(layeredPane.getSize());
				    
				    // move...
				    position();
				    
				    // validate...
				    layeredPane.revalidate();
				    layeredPane.repaint();
				}
			} else {
				if (rootPane != null) {
				    // get the layered pane
				    final JLayeredPane layeredPane = rootPane.getLayeredPane();

				    // hide
				    layeredPane.removeComponentListener(componentListener);
				    componentListener = null;
					layeredPane.remove(overlayPanel);

				    // validate
				    layeredPane.revalidate();
				    layeredPane.repaint();
				}
			}
		}

		// The flag is set even without a root pane, so a later call with the same value does
		// nothing.
		this.visible = visible;
	}
	
	/**
	 * You must implement this method and set the main panel position in that method. Use <code>getRootPane().
	 * getLayeredPane().getWidth()</code> to get the width and height of the content panel.
	 */
	protected abstract void position();
	
}
