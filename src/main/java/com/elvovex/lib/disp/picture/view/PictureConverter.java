/*
 * Turns AWT images or paths into pictures and pictures back into images. A LocalPicture holds the
 * image encoded to bytes by ImageConverter, while a RemotePicture holds only a path; getImage
 * picks by subtype, decoding the bytes or loading from the path through ImageLoader.
 */
package com.elvovex.lib.disp.picture.view;

import com.elvovex.lib.base.gui.swing.image.ImageConverter;
import com.elvovex.lib.base.gui.swing.image.ImageLoader;
import com.elvovex.lib.disp.picture.model.LocalPicture;
import com.elvovex.lib.disp.picture.model.Picture;
import com.elvovex.lib.disp.picture.model.RemotePicture;

import java.awt.Image;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class PictureConverter {
	
	private static Logger logger = Logger.getLogger("com.elvovex.lib");
	
	public static LocalPicture getPicture(Image image) {
		// The overloads without an id give the picture id 0.
		return getPicture(0, image);
	}

	public static LocalPicture getPicture(long id, Image image) {
		LocalPicture picture;
		try {
			picture = new LocalPicture(id, ImageConverter.imageToByteArray(image));
		} catch (IOException cause) {
			logger.log(Level.WARNING, "Error converting image.", cause);
			picture = null;
		}
		return picture;
	}
	
	public static RemotePicture getPicture(String path) {
		return getPicture(0, path);
	}
	
	public static RemotePicture getPicture(long id, String path) {
		return new RemotePicture(id, path);
	}
	
	public static Image getImage(Picture picture) {
		Image image;
		// A null picture gives a null image, while an unknown Picture subtype throws.
		if (picture == null) {
			image = null;
		} else if (picture instanceof LocalPicture) {
			LocalPicture localPicture = (LocalPicture) picture;
			image = ImageLoader.createImage(localPicture.getPayload());
		} else if (picture instanceof RemotePicture) {
			RemotePicture remotePicture = (RemotePicture) picture;
			image = ImageLoader.getImage(remotePicture.getPath());
		} else {
			throw new RuntimeException("Picture type not supported: " + picture);
		}
		return image;
	}

}
