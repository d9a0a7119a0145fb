/*
 * Holds only the id shared by both kinds; the image data lives in the subclasses.
 */
package com.elvovex.lib.disp.picture.model;

/**
 * A picture: held locally as image bytes (LocalPicture) or found at a path (RemotePicture).
 */
public abstract class Picture {

	private long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

}
