/*
 * A named kind of award, identified by its id, which Reward entries point to together with a
 * count.
 */
package com.elvovex.lib.data.honor.model;

/**
 * A kind of honor that accounts can be rewarded with.
 */
public class Award {

	/** Unique id, 0 until stored. */
	private long id;

	/** Unique name. */
	private String name;

	/** Creates an empty Award, to be filled by the reader. */
	public Award() {
	}

	/** Creates a Award of the given id and name. */
	public Award(long id, String name) {
		// The values are stored as given, with no check that the id is non-zero or that the name
		// is unique.
		this.id = id;
		this.name = name;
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
	 * @return the unique name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the unique name
	 */
	public void setName(String name) {
		this.name = name;
	}

}
