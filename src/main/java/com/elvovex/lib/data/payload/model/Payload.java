/*
 * Pairs an id with an optional byte array, whose contents this class neither copies nor checks.
 */
package com.elvovex.lib.data.payload.model;

/**
 * A stored block of bytes.
 */
public class Payload {

	/** Unique id, 0 until stored. */
	private long id;

	/** Bytes, or null. */
	private byte[] bytes;

	/**
	 * @return the unique id, 0 until stored
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id the unique id, 0 until stored
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the bytes, or null
	 */
	public byte[] getBytes() {
		return bytes;
	}

	/**
	 * @param bytes the bytes, or null
	 */
	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

}
