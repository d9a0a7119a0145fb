package com.elvovex.lib.base.gui.swing.image;

import java.awt.Image;

/**
 * The resolver used to resolve images based on a custom, given mechanism.
 */
public abstract class ImageResolver {

  private static ImageResolver instance = new ImageResolver() {
    public Image resolve(String path) {
      // The default resolver just delegates to the resource mechanism; subclasses can override
      // resolve and still reach this via resolveDefault.
      return resolveDefault(path);
    }
  };
  
  public static ImageResolver getDefault() {
    return instance;
  }
  
  /**
   * Resolve the image given by the path.
   * @param path the path of the image to resolve.
   * @return the resolved image.
   */
  public abstract Image resolve(String path);

  /**
   * Resolve the default image given by the path.
   * @param path the path of the image to resolve.
   * @return the resolved image.
   */
  protected final Image resolveDefault(String path) {
    // Returns whatever the resource mechanism gives; no load tracking happens here, unlike
    // ImageLoader.getImage.
    return com.elvovex.lib.base.rsc.Resource.resolveImage(path);
  }
  
}
