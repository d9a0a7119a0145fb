/*
 * Pairs an asset's id with the raw bytes of its stored content.
 */
package com.elvovex.lib.data.asset.model;

/**
 * The stored content of an asset.
 */
public class AssetArchive {

	/** Unique id, 0 until stored. */
	private long id;

	/** Bytes of the archive. */
	private byte[] payload;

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
	 * @return the bytes of the archive
	 */
	public byte[] getPayload() {
		// Returns the array itself, so changing its bytes changes this archive's content too.
		return payload;
	}

	/**
	 * @param payload the bytes of the archive
	 */
	public void setPayload(byte[] payload) {
		this.payload = payload;
	}

}
