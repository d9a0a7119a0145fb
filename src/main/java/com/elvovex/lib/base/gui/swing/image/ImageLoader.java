package com.elvovex.lib.base.gui.swing.image;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.MediaTracker;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>An image loader or rather validator: This class waits until an image has been loaded
 *    completely before returning it, so the GUI is never left with a partially loaded
 *    resource. Images that fail to load are returned as null.</p>
 */
public final class ImageLoader {
  
  private ImageLoader() {
    // statics only
  }

  /**
   * Returns the fully loaded image denoted by the given path (using the default resource mechanism).
   * @param path the path of the image.
   * @return the resulting image.
   */
  public static java.awt.Image getImage(String path) {
    // Goes through the resource mechanism, then blocks until the image is fully loaded; a failed
    // load yields null rather than a partial image.
    return trackImage(com.elvovex.lib.base.rsc.Resource.resolveImage(path));
  }
  
  /**
   * Returns the fully loaded image denoted by the given contents.
   * @param data the contents bytes for the image.
   * @return the resulting image.
   */
  public static java.awt.Image createImage(byte[] data) {
    // Toolkit decodes the bytes asynchronously, so tracking is what guarantees the returned image
    // is complete.
    return trackImage(java.awt.Toolkit.getDefaultToolkit().createImage(data));
  }
  
  /**
   * The type of image to create.
   */
  public enum ImageType {
    /**
     * OPAQUE maps to Transparency.OPAQUE, or to TYPE_INT_RGB when headless.
     */
    OPAQUE,
    /**
     * TRANSPARENT maps to Transparency.BITMASK (each pixel fully on or off); headless it falls
     * back to full ARGB.
     */
    TRANSPARENT,
    /**
     * TRANSLUCENT maps to Transparency.TRANSLUCENT for per-pixel partial alpha.
     */
    TRANSLUCENT;
  }

  /**
   * Returns a buffered image compatible with the default screen configuration
   * (or a plain buffered image in a headless environment).
   */
  public static BufferedImage createImage(int width, int height, ImageType imageType) {
    BufferedImage image;
    // Querying screen devices fails in a headless environment, so plain BufferedImage types are
    // used there instead.
    if (!java.awt.GraphicsEnvironment.isHeadless()) {
      // find best transparency model for optimization
      int transparency;
      if (imageType == ImageType.OPAQUE) {
        transparency = Transparency.OPAQUE;
      } else if (imageType == ImageType.TRANSPARENT){
        transparency = Transparency.BITMASK;
      } else {
        transparency = Transparency.TRANSLUCENT;
      }
      // create optimal image
      GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
      GraphicsDevice gd = ge.getDefaultScreenDevice();
      GraphicsConfiguration gc = gd.getDefaultConfiguration();
      // A screen-compatible image avoids format conversion each time it is drawn.
      image = gc.createCompatibleImage(width, height, transparency);
    } else {
      // create optimal image for headless env
      if (imageType == ImageType.OPAQUE) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
      } else {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
      }
    }
    return image;
  }
  
  /**
   * Returns the buffered image denoted by the given path (using the default resource mechanism).
   * @param path the path of the image.
   * @return the resulting image or null if it couldn't be read.
   */
  public static BufferedImage getBufferedImage(String path) {
    BufferedImage image = null;
    try {
      // IOException from resolving or reading is swallowed, so a missing resource surfaces only as
      // null; the stream is not closed here.
      image = getBufferedImage(com.elvovex.lib.base.rsc.Resource.resolve(path).getInputStream(path));
    } catch (java.io.IOException e) {
      // image not available
    }
    return image;
  }

  /**
   * Returns the buffered image denoted by the given path (using the default resource mechanism)
   * converted to the given type.
   * @param path the path of the image.
   * @param imageType a specific type desired.
   * @return the resulting image or null if it couldn't be read.
   */
  public static BufferedImage getBufferedImage(String path, ImageType imageType) {
    BufferedImage image = null;
    try {
      // Same as the untyped overload, but the result is redrawn into the requested type.
      image = getBufferedImage(com.elvovex.lib.base.rsc.Resource.resolve(path).getInputStream(path), imageType);
    } catch (java.io.IOException e) {
      // image not available
    }
    return image;
  }
  
  /**
   * Returns the buffered image read from the given stream.
   * @param inputStream the stream to read the image from.
   * @return the resulting image or null if it couldn't be read.
   */
  public static BufferedImage getBufferedImage(InputStream inputStream) {
    BufferedImage image = null;
    try {
      // get the image which was loaded
      image = javax.imageio.ImageIO.read(inputStream);
    } catch (java.io.IOException e) {
      // image not readable
    }
    return image;
  }

  /**
   * Returns the buffered image read from the given stream. The caller may require a specific given type.
   * @param inputStream the stream to read the image from.
   * @param imageType a specific type desired.
   * @return the resulting image or null if it couldn't be read.
   */
  public static BufferedImage getBufferedImage(InputStream inputStream, ImageType imageType) {
    BufferedImage image = null;
    try {
      // get the image which was loaded
      image = javax.imageio.ImageIO.read(inputStream);
      
      // fetch a fast version of the image
      if (image != null) {
        // Copies the decoded pixels into a screen-compatible image of the requested type so later
        // drawing is fast.
        BufferedImage result = createImage(image.getWidth(), image.getHeight(), imageType);
        // With a null observer the call returns without waiting; this suits a fully decoded
        // BufferedImage.
        result.getGraphics().drawImage(image, 0, 0, null);
        image = result;
      }
      
    } catch (java.io.IOException e) {
      // image not readable
    }
    return image;
  }
  
  /**
   * The component used to track images for MediaTracker.
   */
  public static final javax.swing.JPanel TRACKER_COMPONENT = new javax.swing.JPanel();
  
  /**
   * The Java logger.
   */
  private static Logger logger = Logger.getLogger("com.elvovex.lib");

  /**
   * Tracks the given image; returns null if tracking wasn't successful.
   */
  private static java.awt.Image trackImage(java.awt.Image image) {
    java.awt.Image result;
    if (image == null) {
      result = null;
    } else {
      try {
        // track the image loaded and returned
        MediaTracker tracker = new MediaTracker(TRACKER_COMPONENT);
        int trackerId = 1;
        tracker.addImage(image, trackerId);
        tracker.waitForID(trackerId);
        if (tracker.isErrorID(trackerId)) {
          // load failed
          logger.log(Level.WARNING, "Tracker indicates error for tracked image.");
          result = null;
        } else {
          // load successful
          result = image;
        }
        
      } catch (InterruptedException e) {
        // load failed
        logger.log(Level.WARNING, "Error tracking image.", e);
        result = null;
      }
    }
    return result;
  }

}
