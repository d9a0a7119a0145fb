/*
 * Shows an undecorated, non-resizable dialog that displays an image, sized to that image and
 * centered on screen. create returns the dialog already visible, so the caller keeps it in order
 * to close it later.
 */
package com.elvovex.lib.disp.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;

public final class SplashScreen extends JDialog {
  
  public static SplashScreen create(Image image) {
    // create a new splash screen dialog
    SplashScreen splash = new SplashScreen();
    JLabel splashImage = new JLabel(new ImageIcon(image));
    
    // setup dialog box
    splash.setUndecorated(true);
    Container contentPane = splash.getContentPane();
    contentPane.setLayout(new BorderLayout());
    contentPane.add(splashImage, BorderLayout.CENTER);
    splash.setSize(image.getWidth(null), image.getHeight(null));
    splash.setResizable(false);
    // A null component centers the dialog on the screen.
    splash.setLocationRelativeTo(null);
    splash.setVisible(true);
    
    // return instance
    return splash;
  }

}
