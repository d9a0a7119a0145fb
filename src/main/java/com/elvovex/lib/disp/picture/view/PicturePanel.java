/*
 * Swing panel that shows one picture over an optional backdrop color, scaled to fit inside its
 * border and centered. setPicture converts the picture to an Image once and caches it, so painting
 * only draws the cached image. The preferred size is the image's natural size plus the insets, and
 * the default border and backdrop come from UIManager keys.
 */
package com.elvovex.lib.disp.picture.view;

import com.elvovex.lib.disp.picture.model.Picture;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.JPanel;
import javax.swing.UIManager;

public class PicturePanel extends JPanel {

	private Picture picture;
	private Image image;
	private Color backdrop;
	
	public PicturePanel() {
		this(null);
	}
	
	public PicturePanel(Picture picture) {
		// set the picture
        this.picture = picture;

        // set default properties
        this.setOpaque(false);
        this.setLayout(null);
        this.setBorder(UIManager.getBorder("PicturePanel.border"));
        this.setBackdrop(UIManager.getColor("PicturePanel.backdrop"));
        
        // set the proper image
        setPicture(picture);
    }
	
	public Picture getPicture() {
		return picture;
	}
	
	public void setPicture(Picture picture) {
		this.picture = picture;
		// The conversion runs here rather than on each paint; revalidate follows because the
		// preferred size depends on the new image.
		this.image = PictureConverter.getImage(picture);
		this.revalidate();
		this.repaint();
	}
	
	public Color getBackdrop() {
		return backdrop;
	}
	
	public void setBackdrop(Color backdrop) {
		this.backdrop = backdrop;
		this.revalidate();
		this.repaint();
	}
	
	@Override
    public Dimension getPreferredSize() {
		Insets insets = getInsets();
		// Image.getWidth and getHeight return -1 while the size is still unknown, which would
		// shrink this size. With no image, only the insets are counted.
		return (this.image != null) ? new Dimension(this.image.getWidth(null) + insets.left + insets.right, this.image.getHeight(null) + insets.top + insets.bottom) : new Dimension(insets.left + insets.right, insets.top + insets.bottom);
	}
	
	@Override
    public void paintComponent(Graphics g) {
		// With no image nothing is painted, not even the backdrop, and because the panel is not
		// opaque the parent shows through.
		if (this.image != null) {
			Graphics2D g2 = (Graphics2D) g;
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
	
			Insets insets = getInsets();
			int w = this.getWidth() - insets.left - insets.right;
			int h = this.getHeight() - insets.top - insets.bottom;
			int imgW = this.image.getWidth(null);
			int imgH = this.image.getHeight(null);
			
			// fill back drop
			if (this.backdrop != null) {
				g.setColor(this.backdrop);
				g.fillRect(insets.left, insets.top, w, h);
			}
			
			// draw image scaled to fit, keeping its aspect ratio, centered
			int tw;
			int th;
			int x;
			int y;
			// Cross-multiplying compares the area's aspect ratio with the image's without
			// division. For a 400x200 area and a 100x100 image, 40000 > 20000, so tw = 200, th =
			// 200 and x = left + 100.
			if (w*imgH > imgW*h) {
				tw = imgW*h / imgH;
				th = h;
				x = insets.left + (w-tw)/2;
				y = insets.top;
			} else {
				tw = w;
				th = imgH*w / imgW;
				x = insets.left;
				y = insets.top + (h-th)/2;
			}
			
			// The whole source image, 0,0 to imgW,imgH, is drawn into the destination rectangle
			// from x,y to x+tw,y+th.
			g.drawImage(this.image, x, y, x + tw, y + th, 0, 0, imgW, imgH, null);
		}
    }
	
}
