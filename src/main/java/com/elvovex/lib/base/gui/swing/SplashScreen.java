package com.elvovex.lib.base.gui.swing;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * Splash screen displays when an application is starting up displaying
 * some cool custom content to tell the user that a process is going on.
 *
 */
public final class SplashScreen extends JDialog {
	
	public static SplashScreen create(Image image) {
		ImageIcon icon = new ImageIcon(image);
		JLabel label = new JLabel(icon);
		return create(label);
	}

	public static SplashScreen create(JComponent component) {
		// Undecorated must be set before the dialog is first shown.
		SplashScreen splash = new SplashScreen();
		splash.setUndecorated(true);
		Container contentPane = splash.getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(component, BorderLayout.CENTER);
		// The splash is sized exactly to the component's preferred size, so an image label gives
		// an image sized window.
		splash.setSize(component.getPreferredSize().width, component.getPreferredSize().height);
		splash.setResizable(false);
        // A null relative component centers the splash on the screen.
        splash.setLocationRelativeTo(null);
        splash.setVisible(true);
		return splash;
	}
	
}
