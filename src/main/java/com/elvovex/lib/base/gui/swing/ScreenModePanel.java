/*
 * Lets the user switch the enclosing window between windowed and full screen, and choose the
 * resolution for full screen. Choosing any dropdown entry except the blank first one calls
 * ScreenUtility.modifyScreen and then notifies every registered listener. The optional Keep button
 * is enabled after each such switch. Pressing it tells listeners to keep the current choice, and
 * then it disables itself again. Dropdown index 0 is blank, 1 is windowed, 2 is full screen at the
 * unchanged resolution, and index 3 onward maps to resolutions[index - 3].
 */
package com.elvovex.lib.base.gui.swing;

import com.elvovex.lib.text.translate.Translator;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Panel for changing between full and windowed screen mode and if full screen with which
 * resolution.
 *
 */
public class ScreenModePanel extends JPanel {

	/**
	 * Both handlers walk this list by index, in the order listeners were added.
	 */
	private transient List<ScreenModeListener> listeners = new ArrayList<ScreenModeListener>();
	
	private Dimension[] resolutions;
	private JComboBox resolutionDropdown;
	private JButton resolutionButton;
	
	public ScreenModePanel() {
		// A zero minimum of 0x0 keeps every resolution of the default screen device.
		this(ScreenUtility.getResolutions(new Dimension()));
	}
	
	public ScreenModePanel(Dimension[] resolutions) {
		this(resolutions, false);
	}
	
	public ScreenModePanel(Dimension[] resolutions, boolean showKeep) {
		this.resolutions = resolutions;
		
		setOpaque(false);
		setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));

		// create resolution dropdown		
		final String fullScreenName = Translator.getString("label.FullScreen[i18n]: Full Screen") + " - ";
		// Three fixed entries come first, so resolution i sits at index i + 3; for example, two
		// resolutions give five entries.
		final String[] resolutionNames = new String[resolutions.length + 3];
		// The blank entry is selected first and the listener ignores it, so building the panel
		// never changes the screen.
		resolutionNames[0] = "";
		resolutionNames[1] = Translator.getString("label.Windowed[i18n]: Windowed");
		resolutionNames[2] = fullScreenName + Translator.getString("label.Unchanged[i18n]: Unchanged");
		for (int i = 0; i < resolutions.length; i++) {
			Dimension resolution = resolutions[i];
			resolutionNames[i + 3] = fullScreenName + resolution.width + "x" + resolution.height;
		}
		this.resolutionDropdown = new JComboBox(resolutionNames);
		resolutionDropdown.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent event) {
				// A change fires DESELECTED for the old item as well, so acting only on SELECTED
				// switches the screen once per choice.
				if (event.getStateChange() == ItemEvent.SELECTED) {
					if (resolutionDropdown.getSelectedIndex() > 0) {
						// The button is null when the panel was built without it.
						if (resolutionButton != null) {
							resolutionButton.setEnabled(true);
						}
						
						boolean full = isFull();
						Dimension resolution = getResolution();
						
						// The window is hidden, rebuilt and shown again before listeners hear of
						// the change.
						ScreenUtility.modifyScreen(ScreenModePanel.this, full, resolution);
						
						if (full) {
							// notify full screen
							for (int i = 0; i < listeners.size(); i++) {
								listeners.get(i).handleFullScreen(resolution);
							}
						} else {
							// notify window mode
							for (int i = 0; i < listeners.size(); i++) {
								listeners.get(i).handleWindowed();
							}
						}
					}
				}
			}
		});
		add(resolutionDropdown);

		// show keep button?
		if (showKeep) {
			// create resolution keep button
			resolutionButton = new JButton(Translator.getString("action.Keep[i18n]: Keep"));
			resolutionButton.setToolTipText(Translator.getString("text.KeepInfo[i18n]: Also keep the selected screen resolution the next time your run the application."));
			resolutionButton.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent event) {
					// Keep reports whatever the dropdown shows now; the resolution is null for the
					// unchanged entry.
					if (isFull()) {
						Dimension resolution = getResolution();
						for (int i = 0; i < listeners.size(); i++) {
							listeners.get(i).handleKeepFullScreen(resolution);
						}
					} else {
						for (int i = 0; i < listeners.size(); i++) {
							listeners.get(i).handleKeepWindowed();
						}
					}
					resolutionButton.setEnabled(false);
				}
				
			});
			add(resolutionButton);
			// The button starts disabled because nothing has been chosen yet.
			resolutionButton.setEnabled(false);
		}
	}
	
	private boolean isFull() {
		return (resolutionDropdown.getSelectedIndex() >= 2);
	}
	
	private Dimension getResolution() {
		int index = resolutionDropdown.getSelectedIndex();
		// For example, index 4 gives resolutions[1]; index 2 gives null, which leaves the current
		// resolution as it is.
		return (index <= 2) ? null : resolutions[index - 3];
	}
		
	public void addScreenModeListener(ScreenModeListener listener) {
		listeners.add(listener);
	}
	
	public void removeScreenModeListener(ScreenModeListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * Listener interface for screen mode changes.
	 *
	 */
	public interface ScreenModeListener {
	
		public void handleFullScreen(Dimension resolution);
		
		public void handleKeepFullScreen(Dimension resolution);
		
		public void handleKeepWindowed();
		
		public void handleWindowed();
	
	}
	
}
