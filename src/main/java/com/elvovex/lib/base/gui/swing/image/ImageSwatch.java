package com.elvovex.lib.base.gui.swing.image;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.MouseInputListener;

/**
 * Offers a swatch of images to pick from. The images are shown in a grid
 * with a rollover effect on the image under the mouse.
 */
public class ImageSwatch extends javax.swing.JPanel {
  
  /**
   * The color used to indicate rollover which is supposed to have some transparency.
   */
  private final static Color ROLLOVER_COLOR = new Color(0x80FFFFFF, true);

  /**
   * The transient listeners which are informed about image changes.
   */
  private transient List<ImageListener> listeners = new ArrayList<ImageListener>();

  /**
   * The current rollover image.
   */
  private Image rolloverImage = null;
  
  /**
   * The available images.
   */
  private Image[][] images;

  /**
   * Constructor.
   */
  public ImageSwatch(Image[][] images) {
    this.images = images;

    setOpaque(true);
    setBackground(new Color(0xFFE0E0E0));
    setBorder(javax.swing.BorderFactory.createLineBorder(Color.BLACK, 1));
    MouseInputListener mouseListener = new MouseInputListener() {
      public void mouseDragged(MouseEvent event) {
      }

      public void mousePressed(MouseEvent event) {
        // inform listeners
        Image image = getImage(event.getX(), event.getY());
        for (int i = 0; i < listeners.size(); i++) {
          listeners.get(i).handleImage(image);
        }
      }

      public void mouseReleased(MouseEvent event) {
      }

      public void mouseMoved(MouseEvent event) {
        // repaint to show rollover effects
        rolloverImage = getImage(event.getX(), event.getY());
        repaint();
      }

      public void mouseClicked(MouseEvent event) {
      }

      public void mouseEntered(MouseEvent event) {
      }

      public void mouseExited(MouseEvent event) {
        // repaint to show rollover effects
        rolloverImage = null;
        repaint();
      }
    };
    addMouseListener(mouseListener);
    addMouseMotionListener(mouseListener);
  }

  /**
   * Default constructor.
   */
  public ImageSwatch() {
    this(new Image[][] {});
  }

  public Image[][] getImages() {
    return images;
  }

  public void setImages(Image[][] images) {
    this.images = images;
  }
  
  @Override
  public Dimension getPreferredSize() {
    int imageWidth = getImageWidth();
    int imageHeight = getImageHeight();
    int imageSpacing = getImageSpacing();
    int margin = getMargin();
    // Each cell takes image size plus 1px spacing; the -1 drops the trailing spacing. An empty
    // outer array counts as zero columns.
    int columns = images.length > 0 ? images[0].length : 0;
    return new Dimension(((imageWidth + imageSpacing) * columns) + (margin * 2) - 1, ((imageHeight + imageSpacing) * images.length) + (margin * 2) - 1); 
  }
  
  /**
   * Returns the margin for the image.
   */
  public int getMargin() {
    return 2;
  }

  /**
   * Return the image at the given point (or null if point is not inside image).
   */
  private Image getImage(int x, int y) {
    int margin = getMargin();
    int imageWidth = getImageWidth();
    int imageHeight = getImageHeight();
    int imageSpacing = getImageSpacing();
    // Points in the spacing gap map to the next cell, not to null. Points within the left or top
    // margin give -1 / 2 = 0 because of truncation toward zero, so they select the first column or
    // row.
    int col = (x - margin) / (imageWidth + imageSpacing);
    int row = (y - margin) / (imageHeight + imageSpacing);
    // Bounds use row 0's length, so every row must be at least that long. The row check comes
    // first, so an empty outer array gives null.
    return row >= 0 && row < images.length && col >= 0 && col < images[0].length ? images[row][col] : null;
  }

  /**
   * Returns the spacing between images.
   */
  private int getImageSpacing() {
    return 1;
  }

  /**
   * Returns the image width to use, taken from the first image.
   * @return the image width to use.
   */
  private int getImageWidth() {
    // Cell size comes from the first image; null at [0][0] throws.
    return images.length > 0 && images[0].length > 0 ? images[0][0].getWidth(null) : 0;
  }

  /**
   * Returns the image height to use, taken from the first image.
   * @return the image height to use.
   */
  private int getImageHeight() {
    return images.length > 0 && images[0].length > 0 ? images[0][0].getHeight(null) : 0;
  }

  @Override
  protected void paintComponent(Graphics g) {
    Graphics2D g2 = (Graphics2D)g;
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    int width = getWidth();
    int height = getHeight();
    
    // determine inner bounds
    int margin = getMargin();
    
    // determine image bounds
    int imageWidth = getImageWidth();
    int imageHeight = getImageHeight();
    int imageSpacing = getImageSpacing();

    // draw background
    g.setColor(getBackground());
    g.fillRect(0, 0, width, height);

    // draw all images
    for (int y = 0; y < images.length; y++) {
      for (int x = 0; x < images[0].length; x++) {
        Image image = images[y][x];
        // Null cells are left blank but still take grid space.
        if (image != null) {
          // draw image
          g.drawImage(image, (imageWidth + imageSpacing) * x + margin, (imageHeight + imageSpacing) * y + margin, null);
          // draw rollover effect
          if (image == rolloverImage) {
            g.setColor(ROLLOVER_COLOR);
            g.fillRect((imageWidth + imageSpacing) * x + margin, (imageHeight + imageSpacing) * y + margin, imageWidth, imageHeight);
          }
        }
      }
    }
  }

  public static interface ImageListener {
    
    public void handleImage(Image image);
    
  }
  
  public void addImageListener(ImageListener listener) {
    listeners.add(listener);
  }

  public void removeImageListener(ImageListener listener) {
    listeners.remove(listener);
  }
  
}
