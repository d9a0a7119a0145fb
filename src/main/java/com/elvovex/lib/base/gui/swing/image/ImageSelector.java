package com.elvovex.lib.base.gui.swing.image;

import com.elvovex.lib.base.gui.ColorPalette;
import com.elvovex.lib.base.gui.ColorUtility;
import com.elvovex.lib.base.gui.swing.RoundedBorder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonModel;
import javax.swing.JPopupMenu;

/**
 * Offer a selector for an image. It provides a swatch using the given image array
 * which is shown in a popup when the button is pressed. The button itself
 * represents the image currently selected.
 */
public class ImageSelector extends javax.swing.JButton {
  
  /**
   * The color used to indicate rollover which is supposed to have some transparency.
   */
  private final static Color ROLLOVER_COLOR = new Color(0x20FFFFFF, true);

  /**
   * The transient listeners which are informed about image changes.
   */
  private transient List<ImageListener> listeners = new ArrayList<ImageListener>();

  /**
   * The current image.
   */
  private Image image;
  
  /**
   * The available images.
   */
  private Image[][] images;

  /**
   * Constructor.
   */
  public ImageSelector(Image image, Image[][] images) {
    this.image = image;
    this.images = images;

    // Half-transparent white background; 0x80 is the alpha byte because the hasalpha flag is set.
    setBackground(new Color(0x80FFFFFF, true));
    // The border inset uses the same margin() as painting and sizing, so these must stay in step.
    setBorder(new RoundedBorder(new Color(0x1fFFFFFF, true), margin(), true));
    
    addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent event) {
        // A new popup and swatch are built on every press, so changes from setImages take effect
        // on the next open.
        final JPopupMenu popup = new JPopupMenu();
        popup.setOpaque(false);
        ImageSwatch swatch = new ImageSwatch(ImageSelector.this.images);
        swatch.addImageListener(new ImageSwatch.ImageListener() {
          public void handleImage(Image image) {
            // fetch index
            int col = -1;
            int row = -1;
            if (image != null) {
              // image changed
              setImage(image);
              // find index
              for (int y = 0; y < ImageSelector.this.images.length; y++) {
                // Column bounds come from row 0, so every row is assumed to be at least as long as
                // the first.
                for (int x = 0; x < ImageSelector.this.images[0].length; x++) {
                  // Matched by identity, not equals; if the same image instance occurs more than
                  // once, the last match wins.
                  if (image == ImageSelector.this.images[y][x]) {
                    col = x;
                    row = y;
                  }
                }
              }
            }
            // hide popup
            popup.setVisible(false);
            // repaint parent (swatch may leave dirt effects)
            getParent().repaint();
            // report change to all listeners listening
            for (int i = 0; i < listeners.size(); i++) {
              listeners.get(i).handleImage(image, col, row);
            }
          }
        });
        popup.add(swatch);
        // The popup opens at the centre of the button.
        popup.show(ImageSelector.this, getWidth() / 2, getHeight() / 2);
      }
    });
  }

  /**
   * Default constructor.
   */
  public ImageSelector() {
    // Empty grid: the preferred size becomes just twice the margin and the swatch shows nothing.
    this(null, new Image[][] {});
  }

  public Image getImage() {
    return image;
  }

  public void setImage(Image image) {
    this.image = image;
  }

  public Image[][] getImages() {
    return images;
  }

  public void setImages(Image[][] images) {
    this.images = images;
  }
  
  /**
   * Returns an default array of colors good for general usage.
   */
  public static Color[][] getDefaultColors() {
    // Assumes COLOR_SWATCH is non-empty and rectangular, sized from its first row.
    int[] dimensions = { ColorUtility.COLOR_SWATCH.length, ColorUtility.COLOR_SWATCH[0].length };
    Color[][] colors = (Color[][])Array.newInstance(Color.class, dimensions);
    for (int y = 0; y < colors.length; y++) {
      for (int x = 0; x < colors[0].length; x++) {
        colors[y][x] = new Color(ColorUtility.COLOR_SWATCH[y][x]);
      }
    }
    return colors;
  }

  /**
   * Returns a useful array of swatch colors for the given palette (15 colors per palette entry).
   */
  public static Color[][] getPaletteColors(ColorPalette palette) {
    return getPaletteColors(palette, 15);
  }
  
  /**
   * Returns a useful array of swatch colors for the given palette (length colors per palette entry).
   */
  public static Color[][] getPaletteColors(ColorPalette palette, int length) {
    int[] dimensions = { palette.getLength(), length };
    Color[][] colors = (Color[][])Array.newInstance(Color.class, dimensions);
    // r is the centre column; with length 15, r = 7 and d = 100 / 7 = 14, so the offsets run from
    // -98 to +98 in steps of 14.
    int r = length / 2;
    // length below 2 makes r zero and this division throws ArithmeticException.
    int d = 100 / r;
    for (int y = 0; y < colors.length; y++) {
      for (int x = 0; x < colors[0].length; x++) {
        colors[y][x] = new Color(palette.getColor(y, x * d - r * d));
      }
    }
    return colors;
  }


  @Override
  public Dimension getPreferredSize() {
    int m2 = margin() * 2;
    // Sized from the first image only; all images are assumed to share its dimensions.
    return images.length > 0 && images[0].length > 0 ? 
        new Dimension(images[0][0].getWidth(null) + m2, images[0][0].getHeight(null) + m2) : new Dimension(m2, m2); 
  }
  
  private int margin() {
    return 3;
  }

  @Override
  public void paint(Graphics g) {
    Graphics2D g2 = (Graphics2D)g;
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    int width = getWidth();
    int height = getHeight();
    int x = 0;
    int y = 0;
    
    // determine inner bounds
    int margin = margin();
    
    // paint border
    getBorder().paintBorder(this, g, 0, 0, width - 1, height - 1);

    // draw image
    if (image != null) {
      // Draws at the image's natural size inside the margin, with no scaling.
      g.drawImage(image, x + margin, y + margin, null);
    }
    
    // draw rollover or press effect
    ButtonModel model = getModel();
    // Pressed fills twice, doubling the alpha so it looks darker than the rollover.
    if (model.isPressed()) {
      g.setColor(ROLLOVER_COLOR);
      g.fillRoundRect(x + margin, y + margin, width - (margin * 2), height - (margin * 2), 5, 5);
      g.fillRoundRect(x + margin, y + margin, width - (margin * 2), height - (margin * 2), 5, 5);
    } else if (model.isRollover()) {
      g.setColor(ROLLOVER_COLOR);
      g.fillRoundRect(x + margin, y + margin, width - (margin * 2), height - (margin * 2), 5, 5);
    }
  }
  
  public static interface ImageListener {
    
    public void handleImage(Image image, int col, int row);
    
  }
  
  public void addImageListener(ImageListener listener) {
    listeners.add(listener);
  }

  public void removeImageListener(ImageListener listener) {
    listeners.remove(listener);
  }
  
}
