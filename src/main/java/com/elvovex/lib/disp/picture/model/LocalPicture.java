/*
 * Stores and returns the very array it is given, not a copy, so later writes to that array change
 * the picture's bytes.
 */
package com.elvovex.lib.disp.picture.model;

/**
 * A picture held as the bytes of an image file.
 */
public class LocalPicture extends Picture {

	private byte[] payload;

	public LocalPicture() {
	}

	public LocalPicture(long id, byte[] payload) {
		setId(id);
		this.payload = payload;
	}

	public byte[] getPayload() {
		return payload;
	}

	public void setPayload(byte[] payload) {
		this.payload = payload;
	}

}
