package com.elvovex.lib.base.gui.swing.image;

import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GrayFilter;

/**
 * Provides static utility functions for coloring images.
 */
public final class ImageColorer {
  
  private ImageColorer() {
    // statics only
  }

  /**
   * Return the given image in desaturated form.
   * @return the desaturated form of the given image.
   */
  public static java.awt.Image desaturate(java.awt.Image image) {
    // GrayFilter(true, 50) brightens the grayed pixels and applies a 50 percent gray level; the
    // result still goes through tracking, so null comes back if filtering fails.
    return filter(image, new GrayFilter(true, 50));
  }
  
  /**
   * Return the given image as a filtered image.
   * @return the given image in filtered form.
   */
  private static java.awt.Image filter(java.awt.Image image, ImageFilter filter) {
    ImageProducer imageProducer = new FilteredImageSource(image.getSource(), filter);
    // The filtered image is produced lazily; tracking blocks until the filter has run, so callers
    // get a complete image or null.
    return trackImage(Toolkit.getDefaultToolkit().createImage(imageProducer));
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
        // Only one image is ever added to this tracker, so any fixed ID works; the same ID must be
        // used for add, wait and error check.
        int trackerId = 1;
        tracker.addImage(image, trackerId);
        // Blocks the calling thread until loading finishes or fails; calling this on the event
        // thread stalls the GUI for that time.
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
        // An interrupt is logged and turned into a null result; the thread's interrupt flag is not
        // restored here.
        result = null;
      }
    }
    return result;
  }

}
