package com.elvovex.lib.base.gui.swing;

import com.elvovex.lib.base.fx.AudioPlayer;
import com.elvovex.lib.base.gui.swing.image.ImageLoader;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * A panel that can serve as a splash screen for a desktop/Swing application when starting up. Just set its
 * contents pane to this panel and show frame as normal... the splash screen will be visible as long as this panel is
 * displaying inside the frame. 
 */

public final class ElvoVexPanel extends JPanel implements Runnable {

	// iteration counter
	private int iteration;
	
	// images
	private Image background = ImageLoader.getImage("jar:conf/image/gui/splash_screen.jpg");
	private Image animation = ImageLoader.getImage("jar:conf/image/gui/splash_screen_flash.png");

	/**
	 * Private constructor.
	 */
	private ElvoVexPanel(boolean fx) {
		// The animation thread starts before this panel is shown; it waits 300 ms, then repaints
		// 25 times at 50 ms steps, so the fade runs about 1.55 s from construction.
		Thread thread = new Thread(this);
		thread.start();
		
		if (fx) {
			AudioPlayer player = AudioPlayer.create("jar:conf/sound/audio_noble_master.mp3");
			player.play();
		}
	}
	
	public static ElvoVexPanel create() {
		return new ElvoVexPanel(true);
	}
	
	public static ElvoVexPanel create(boolean fx) {
		return new ElvoVexPanel(fx);
	}

	public Dimension getPreferredSize() {
		// The preferred size follows the background image, so the frame packs to the splash
		// picture.
		return new Dimension(background.getWidth(null), background.getHeight(null));
	}
	
	public void run() {
		try {
			Thread.sleep(300);
		} catch (Exception e) {
			return;
		}

		// The iteration counter only counts up to 25, so paint() sees values 0 through 25 and
		// shows no flash once the loop ends.
		while (iteration < 25) {
			try {
				Thread.sleep(50);
				repaint();
			} catch (Exception e) {
				break;
			}
			
			iteration++;
		}
	}
	
	public void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.drawImage(background, 0, 0, this);
		
		// set strength of animation image
		float alpha = 0;
		// The flash fades in over iterations 0 to 11 and out over 12 to 23, peaking at 12/41
		// (about 0.29); at 24 and later alpha stays 0 and only the background is drawn.
		if (iteration < 12) {
			alpha = iteration / 41f;  // 12 / 41 = 0.29268292682926829268292682926829
		} else if (iteration < 24) {
			alpha = (24 - iteration) / 41f;  // 12 / 41 = 0.29268292682926829268292682926829
		}

		if (alpha > 0) {
			// The old composite is restored so later painting on this Graphics is not drawn
			// translucent.
			Composite oldComp = g2.getComposite(); 
			Composite alphaComp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
			g2.setComposite(alphaComp); 
			g2.drawImage(animation, 157, 68, this);
			g2.setComposite(oldComp);
		}
	}

}
