/*
 * A mutable counter identified by an id, whose value can be set directly or reset to zero.
 */
package com.elvovex.lib.data.count.model;

/**
 * A counter, e.g. the downloads of an asset.
 */
public class Count {

	/** Unique id, 0 until stored. */
	private long id;

	/** Current count. */
	private long count;

	/** Creates a counter of id 0. */
	public Count() {
	}

	/** Creates a counter of the given id at 0. */
	public Count(long id) {
		// The count field keeps its default of zero.
		this.id = id;
	}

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
	 * @return the current count
	 */
	public long getCount() {
		return count;
	}

	/**
	 * @param count the current count
	 */
	public void setCount(long count) {
		this.count = count;
	}

	/**
	 * Sets the count back to 0.
	 */
	public void clear() {
		// Changes only the count and leaves the id as it was.
		this.count = 0;
	}

}
