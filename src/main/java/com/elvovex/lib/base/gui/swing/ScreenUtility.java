package com.elvovex.lib.base.gui.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * This utility class allows you to enter different screen modes such as full screen mode
 * and window mode.
 *
 */
public final class ScreenUtility {

	private static Logger logger = Logger.getLogger("com.elvovex.lib");
	
	private ScreenUtility() {
		// hiding the constructor
	}
	
	/**
	 * @param minResolution is restricting the screen resolutions returned to this minimum resolution
	 * @return array of dimensions of supported screen resolutions
	 */
	public static Dimension[] getResolutions(Dimension minResolution) {
		// A Dimension of 0x0 lets every display mode through.
		int minWidth = minResolution.width;
		int minHeight = minResolution.height;
		
		// get available display modes
		GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice device = environment.getDefaultScreenDevice();
		DisplayMode[] modes = device.getDisplayModes();
		
		// get resolutions
		List<Dimension> resolutions = new ArrayList<Dimension>();
		for (int i = 0; i < modes.length; i++) {
			DisplayMode mode = modes[i];
			// valid for our use?
			if ((mode.getWidth() >= minWidth) && (mode.getHeight() >= minHeight)) {
				Dimension resolution = new Dimension(mode.getWidth(), mode.getHeight());
				// Display modes that differ only in bit depth or refresh rate share a size, so
				// each size is kept only once, in the order the device reports it.
				if (!resolutions.contains(resolution)) {
					resolutions.add(resolution);
				}
			}
		}
		return resolutions.toArray(new Dimension[0]);
	}
	
	/** maintaining list of window to previously set display mode */
	private static Map<Window,DisplayMode> previousDisplayModes = new HashMap<Window,DisplayMode>();
	
	public static boolean isFullScreen() {
		return (previousDisplayModes.size() > 0);
	}

	public static boolean isFullScreen(Window window) {
		return previousDisplayModes.containsKey(window);
	}
	
	/**
	 * @return window/full screen mode dependent decision if to show dialogs always on top of the window/screen.
	 */
	public static boolean isShowDialogs() {
		return isShowExternal();
	}

	/**
	 * @param window if to show dialogs for this window always on top of the window/screen.
	 */
	public static boolean isShowDialogs(Window window) {
		return isShowExternal(window);
	}

	/**
	 * @return window/full screen mode dependent decision if to show external windows always on top of the window/screen.
	 */
	public static boolean isShowExternal() {
		if (isFullScreen()) {
			String osName = System.getProperty("os.name").toLowerCase();
			// In full screen, external windows are shown on top only when the OS name contains
			// "windows".
			return (osName.indexOf("windows") >= 0);
		} else {
			return true;
		}
	}

	/**
	 * @param window if to show external windows for this window always on top of the window/screen.
	 */
	public static boolean isShowExternal(Window window) {
		if (isFullScreen(window)) {
			String osName = System.getProperty("os.name").toLowerCase();
			return (osName.indexOf("windows") >= 0);
		} else {
			return true;
		}
	}
	
	public static void modifyWindow(Window window, Point position, Dimension size) {
		// get current monitor info
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// set model dialog coordinates but force dialog to be on screen
		int x = position.x;
		int y = position.y;
		int width = size.width;
		int height = size.height;
		// The position is clamped to the top-left corner first and the size is then cut to fit.
		// For example, x = 100 and width = 2000 on a 1920 wide screen gives width 1820.
		if (x < 0) { x = 0; }
		if (y < 0) { y = 0; }
		if (x + width > screenSize.width) { width = screenSize.width - x; }
		if (y + height > screenSize.height) { height = screenSize.height - y; }
		// update window size
		window.setLocation(new Point(x, y));
		window.setSize(width, height);
		// maximize only if the window is large enough
		if ((width >= screenSize.width - 40) && (height >= screenSize.height - 40)) {
			if (window instanceof JFrame) {
				JFrame frame = (JFrame)window;
				frame.setExtendedState(JFrame.MAXIMIZED_VERT | JFrame.MAXIMIZED_HORIZ);
			}
		}
	}
	
	/**
	 * Changes between full screen and regular window mode.
	 * @param component the component whose window is changed.
	 * @param full denotes if full screen or regular window mode to be set.
	 */
	public static void modifyScreen(Component component, boolean full) {
		modifyScreen(component, full, null);
	}

	public static void modifyScreen(Component component, boolean full, Dimension resolution) {
		Window window = SwingUtilities.windowForComponent(component);
		modifyScreen(window, full, resolution);
	}

	public static void modifyScreen(Window window, boolean full) {
		modifyScreen(window, full, null);
	}
	
	public static void modifyScreen(Window window, boolean full, Dimension resolution) {
		// hide window
		window.setVisible(false);
		window.dispose();
		
		// set to original display mode
		if (previousDisplayModes.containsKey(window)) {
			GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
			GraphicsDevice device = environment.getDefaultScreenDevice();
			DisplayMode previousMode = previousDisplayModes.get(window);
			DisplayMode currentMode = device.getDisplayMode();
			if (!currentMode.equals(previousMode)) {
				try {
					device.setDisplayMode(previousMode);
				} catch (Exception exception) {
					logger.log(Level.SEVERE, "Error restoring previous display mode: " + previousMode.getWidth() + "x" + previousMode.getHeight(), exception);
				}
			}
			// Leaving full screen happens even when restoring the mode failed, so the window never
			// stays stuck in full screen.
			device.setFullScreenWindow(null);
			previousDisplayModes.remove(window);
		}

		if (!full) {
			// window mode
			if (window instanceof JFrame) {
				JFrame frame = (JFrame)window;
				frame.setResizable(true);
				frame.setUndecorated(false);
			}
			logger.log(Level.INFO, "Window mode entered.");
		} else {
			// full screen mode
			if (window instanceof JFrame) {
				JFrame frame = (JFrame)window;
				frame.setResizable(false);
				frame.setUndecorated(true);
			}
			
			// get current screen configuration
			GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
			GraphicsDevice device = environment.getDefaultScreenDevice();
			DisplayMode currentMode = device.getDisplayMode();
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			
			// try hardware accelerated if supported
			boolean fullScreenSupported = device.isFullScreenSupported(); 
			if (fullScreenSupported) {
				try {
					boolean changed = false;
					if (resolution != null) {
						// only if requested by user
						if ((currentMode.getWidth() != resolution.width) || (currentMode.getHeight() != resolution.height)) {
							// not same resolution yet
							DisplayMode[] modes = device.getDisplayModes();
							List<DisplayMode> modeCandidates = new ArrayList<DisplayMode>();
							for (int i = 0; i < modes.length; i++) {
								DisplayMode mode = modes[i];
								if ((mode.getWidth() == resolution.width) && (mode.getHeight() == resolution.height)) {
									modeCandidates.add(mode);
								}
							}
							if (modeCandidates.size() > 0) {
								device.setFullScreenWindow(window);
								// The mode from before the change is recorded so that a later call
								// can restore it.
								previousDisplayModes.put(window, currentMode);

								int shift = 0;
								window.setLocation(shift, 0);
								window.setSize(toolkit.getScreenSize().width, toolkit.getScreenSize().height);
								logger.log(Level.INFO, "Hardware accelerated full screen mode entered as requested.");
								
								// Bit depths are tried in the order 32, 24, 16 and 8; a mode with
								// multiple bit depths matches any of them. The first mode that
								// applies without an exception wins.
								for (int i = 32; i > 0; i -= 8) {
									for (int k = 0; k < modeCandidates.size(); k++) {
										if (!changed) {
											DisplayMode mode = modeCandidates.get(k);
											if ((mode.getBitDepth() == i) || (mode.getBitDepth() == DisplayMode.BIT_DEPTH_MULTI)) {
												// found suiting mode!
												try {
													logger.log(Level.INFO, "Changing screen resolution to: " + mode.getWidth() + "x" + mode.getHeight() + "x" + mode.getBitDepth());
													device.setDisplayMode(mode);
													// The size is read again because the toolkit's
													// screen size follows the new display mode.
													window.setSize(toolkit.getScreenSize().width, toolkit.getScreenSize().height);
													changed = true;
												} catch (Exception exception) {
													logger.log(Level.SEVERE, "Error changing screen resolution.", exception);
												}
											}
										}
									}
								}
							}
						}
					}
					
					// Also reached when no mode matched or every change failed. The window is then
					// re-entered in full screen at the current resolution.
					if (!changed) {
						// create full window
						device.setFullScreenWindow(window);
						previousDisplayModes.put(window, currentMode);

						int shift = 0;
						window.setLocation(shift, 0);
						window.setSize(toolkit.getScreenSize().width, toolkit.getScreenSize().height);
						logger.log(Level.INFO, "Harware accelerated full screen mode entered without changing screen resolution.");
					}
				} catch (Exception exception) {
					// cannot create full screen with this device
					logger.log(Level.SEVERE, "Cannot enter hardware accelerated full screen mode (although it says it's supported); regular full scren mode entered.");
					// Any partial full screen state is undone so that isFullScreen stays false for
					// this window.
					device.setFullScreenWindow(null);
					previousDisplayModes.remove(window);

					int shift = 0;
					window.setLocation(shift, 0);
					window.setSize(toolkit.getScreenSize().width, toolkit.getScreenSize().height);
					logger.log(Level.INFO, "NON-hardware accelerated full screen mode entered.");
				}
			} else {
				// default full screen
				int shift = 0;
				window.setLocation(shift, 0);
				window.setSize(toolkit.getScreenSize().width, toolkit.getScreenSize().height);
				logger.log(Level.INFO, "NON-hardware accelerated full screen mode entered.");
			}
		}
		
		// show window
		window.setVisible(true);
	}
	
}
