package com.elvovex.lib.disp.avatar.view;

import com.elvovex.lib.base.gui.swing.composite.ColorComposite;
import com.elvovex.lib.disp.avatar.model.Avatar;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Handles all the avatar rendering.
 */
public final class AvatarRenderer {

	private AvatarRenderer() {
	}
	
	/**
	 * Draws in image coordinates starting at 0,0; callers translate and scale beforehand.
	 */
	public static void render(Graphics g, AvatarLayout layout, Avatar avatar) {
		// check
		if (layout == null) { return; }
		// Null layout or avatar draws nothing rather than failing.
		if (avatar == null) { return; }
		
		// render avatar
		if (avatar.isEnabled()) {
			// make nice
			Graphics2D g2 = (Graphics2D)g;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			
			// image size
			int width = layout.getDisabled().getWidth(null);
			int height = layout.getDisabled().getHeight(null);
			
			// first paint the background
			int background = layout.getAvatarBackground(avatar);
			int backgroundColor = layout.getBackgrounds()[background];
			// A background entry of 0 (fully transparent black) means no fill.
			if (backgroundColor != 0) {
				g.setColor(new Color(backgroundColor, true));
				g.fillRect(0, 0, width, height);
			}
			
			// second paint the pattern
			int pattern = layout.getAvatarPattern(avatar);
			Image patternImage = layout.getPatterns()[pattern];
			if (patternImage != null) {
				int foreground = layout.getAvatarPatternColor(avatar);
				
				// The pattern is drawn through a ColorComposite tinted with the selected pattern
				// color. It is composed on an image of its own, then drawn over the background:
				// the same result, and screen surfaces need not let a custom composite read them.
				BufferedImage tinted = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
				Graphics2D tintedGraphics = tinted.createGraphics();
				tintedGraphics.setComposite(new ColorComposite(1f, new Color(layout.getPatternColors()[foreground])));
				tintedGraphics.drawImage(patternImage, 0, 0, null);
				tintedGraphics.dispose();
				g2.drawImage(tinted, 0, 0, null);
			}
			
			// third paint the components chosen by user
			int gender = layout.getAvatarGender(avatar);
			// Components are painted in list order, so later entries overlay earlier ones.
			for (int i = 0; i < layout.getComponents().size(); i++) {
				// select the option for this component
				int selection = layout.getAvatarComponent(avatar, i);
				// choose the image
				Image componentImage = layout.getComponents().get(i)[gender][selection];
				
				// paint the image
				if (componentImage != null) {
					g.drawImage(componentImage, 0, 0, null);
				}
			}
		} else {
			// paint the disabled image
			g.drawImage(layout.getDisabled(), 0, 0, null);
		}
	}
	
}
