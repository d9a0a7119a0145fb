package com.elvovex.lib.text.bundle;

import java.util.ResourceBundle;

/**
 * The Localizator matches an object with a ResourceBundle by doing a lookup
 * using the object.toString() as a key.
 */
public class Localizator {

  private Object object;
  private ResourceBundle resourceBundle;



  public Localizator(Object object, ResourceBundle resourceBundle) {
    this.object = object;
    this.resourceBundle = resourceBundle;
  }



  /**
   * Looks up on every call, so a missing key throws here rather than at construction.
   */
  @Override
  public String toString() {
    return resourceBundle.getString(object.toString());
  }

  public Object getObject() {
    return this.object;
  }

}
