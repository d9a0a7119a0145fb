/*
 * Swing panel that shows one avatar, scaled to fit inside its border and drawn by AvatarRenderer
 * from the layout's images. The mutators for background, pattern, pattern color, gender and
 * component choices forward to the AvatarLayout together with the avatar, then call repaint.
 * paintComponent fills the inner area with the backdrop, centres the layout's width-by-height
 * image with its aspect ratio kept, and renders it under a temporary scale transform.
 */
package com.elvovex.lib.disp.avatar.view;

import com.elvovex.lib.disp.avatar.model.Avatar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A panel displaying an avatar image.
 */
public class AvatarPanel extends JPanel {

	// the avatar layout
	private AvatarLayout layout;
	
	// the avatar to render
	private Avatar avatar;
	
	// the backdrop color
	private Color backdrop;
	
	/**
	 * Constructors that take no layout read it from the UIManager defaults under the key
	 * "Avatar.layout".
	 */
	public AvatarPanel() {
		this((AvatarLayout)UIManager.get("Avatar.layout"), null);
	}
	
	public AvatarPanel(Avatar avatar) {
		this((AvatarLayout)UIManager.get("Avatar.layout"), avatar);
	}
	
	public AvatarPanel(AvatarLayout layout) {
		this(layout, null);
	}
	
	public AvatarPanel(AvatarLayout layout, Avatar avatar) {
		this.layout = layout;
		
		// The panel is not opaque because it paints only the backdrop inside its insets, so Swing
		// must paint whatever lies behind it.
		setOpaque(false);
		setLayout(null);
		
		setBorder(UIManager.getBorder("AvatarPanel.border"));
		setBackdrop(UIManager.getColor("AvatarPanel.backdrop"));
		setAvatar(avatar);
	}
	
	/**
	 * This method and isAvatarEnabled dereference the avatar, so one must be set first; the
	 * constructors accept null.
	 */
	public long getAvatarId() {
		return avatar.getId();
	}
	
	public boolean isAvatarEnabled() {
		return avatar.isEnabled();
	}
	
	/**
	 * Each mutator changes the avatar, directly or through the layout, then repaints so the panel
	 * shows the new choice.
	 */
	public void setAvatarEnabled(boolean enabled) {
		avatar.setEnabled(enabled);
		repaint();
	}

	public int getAvatarBackground() {
		return layout.getAvatarBackground(avatar);
	}
	
	public void setAvatarBackground(int background) {
		layout.setAvatarBackground(avatar, background);
		repaint();
	}
	
	public int getAvatarPattern() {
		return layout.getAvatarPattern(avatar);
	}
	
	public void setAvatarPattern(int pattern) {
		layout.setAvatarPattern(avatar, pattern);
		repaint();
	}
	
	public int getAvatarPatternColor() {
		return layout.getAvatarPatternColor(avatar);
	}
	
	public void setAvatarPatternColor(int color) {
		layout.setAvatarPatternColor(avatar, color);
		repaint();
	}

	public int getAvatarGender() {
		return layout.getAvatarGender(avatar);
	}
	
	public void setAvatarGender(int gender) {
		layout.setAvatarGender(avatar, gender);
		repaint();
	}
	
	public int getAvatarComponent(int component) {
		return layout.getAvatarComponent(avatar, component);
	}
	
	public void setAvatarComponent(int component, int selection) {
		layout.setAvatarComponent(avatar, component, selection);
		repaint();
	}
	
	public void randomize() {
		layout.randomize(avatar);
		repaint();
	}
	
	public Avatar getAvatar() {
		return avatar;
	}
	
	public void setAvatar(Avatar avatar) {
		this.avatar = avatar;
		repaint();
	}

	public Color getBackdrop() {
		return backdrop;
	}

	public void setBackdrop(Color backdrop) {
		this.backdrop = backdrop;
		repaint();
	}
	
	@Override
	public Dimension getPreferredSize() {
		// The preferred size is the layout's native image size plus the border insets, so at
		// preferred size the scale is 1.
		Insets insets = getInsets();
		return new Dimension(layout.getWidth()+insets.left+insets.right, layout.getHeight()+insets.top+insets.bottom);
	}

	@Override
	public void paintComponent(Graphics g) {
		// setup to render
		Graphics2D g2 = (Graphics2D)g;
		// Bicubic interpolation smooths the layout's images when they are drawn under the scale
		// transform.
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		Insets insets = getInsets();
		int w = getWidth()-insets.left-insets.right;
		int h = getHeight()-insets.top-insets.bottom;
		int imgW = layout.getWidth();
		int imgH = layout.getHeight();
		
		// first paint the backdrop
		if (backdrop != null) {
			g.setColor(backdrop);
			g.fillRect(insets.left, insets.top, w, h);
		}
		
		// fit the image into the area, keeping its aspect ratio
		int tw, th;
		int x, y;
		// Compares aspect ratios by cross-multiplying instead of dividing; this is true when the
		// area is relatively wider than the image, so height limits the fit. E.g. a 100x200 image
		// in a 300x300 area gives 60000 > 30000, tw = 150, x = left+75 and scale 1.5.
		if (w*imgH > imgW*h) {
			tw = imgW*h/imgH;
			x = insets.left+(w-tw)/2;
			y = insets.top;
		} else {
			// Here width limits the fit, so the image spans the width and is centred vertically.
			// E.g. a 100x100 image in a 100x300 area gives th = 100 and y = top+100.
			tw = w;
			th = imgH*w/imgW;
			x = insets.left;
			y = insets.top+(h-th)/2;
		}
		// One factor serves both axes because the fitted size keeps the image's ratio.
		float scale = (float)tw/(float)imgW;
		
		// remember
		AffineTransform transform = g2.getTransform();
		
		// set scale
		g2.translate(x, y);
		// Translating before scaling keeps the offset in panel pixels and puts the avatar's origin
		// at the fitted box's corner; restoring the saved transform afterwards leaves later Swing
		// painting unscaled.
		g2.scale(scale, scale);
		
		// render it!
		AvatarRenderer.render(g, layout, avatar);
		
		// restore transform
		g2.setTransform(transform);
	}
	
}
