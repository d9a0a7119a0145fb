/*
 * Turns a Picture into an AWT Image by its concrete subtype: a LocalPicture's payload bytes are
 * decoded by ImageConverter, while a RemotePicture's path is looked up through the default
 * ImageResolver.
 */
package com.elvovex.lib.disp.image.view;

import com.elvovex.lib.disp.image.control.ImageConverter;
import com.elvovex.lib.disp.image.control.ImageResolver;
import com.elvovex.lib.disp.image.model.LocalPicture;
import com.elvovex.lib.disp.image.model.Picture;
import com.elvovex.lib.disp.image.model.RemotePicture;

import java.awt.Image;

public final class PictureRenderer {

  /**
   * Method to directly return a rendered picture.
   */
  public Image render(Picture picture) {
    if (picture instanceof LocalPicture) {
      LocalPicture local = (LocalPicture) picture;
      return ImageConverter.byteArrayToImage(local.getPayload());
      
    } else if (picture instanceof RemotePicture) {
      RemotePicture remote = (RemotePicture) picture;
      return ImageResolver.getDefault().resolve(remote.getPath());
    } else {
      // Also reached for a null picture, since instanceof is false for null.
      throw new RuntimeException("Picture type not supported: " + picture);
    }
  }

}
