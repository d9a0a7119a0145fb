/*
 * Holds only a path string; nothing here checks it or loads what it points to.
 */
package com.elvovex.lib.disp.picture.model;

/**
 * A picture found at a path (a resource path or URL).
 */
public class RemotePicture extends Picture {

	private String path;

	public RemotePicture() {
	}

	public RemotePicture(long id, String path) {
		setId(id);
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
