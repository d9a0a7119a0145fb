package com.elvovex.lib.comm.news.model;

/**
 * A news channel identified by its name.
 */
public class NewsChannel implements Comparable {

	// fields
	private String name;
	
	
	/** Constructor. */
	public NewsChannel() {
		// The no-argument form leaves the name null, and equals, hashCode and compareTo then throw
		// until setName is called.
		this(null);
	}
	
	/** Constructor. */
	public NewsChannel(String name) {
		this.name = name;
	}


	/** Returns the channel entry name. */
	public String getName() {
		return name;
	}

	
	/** Sets the channel entry name. */
	public void setName(String name) {
		this.name = name;
	}

	
	/** Returns true if this channel equals the other object. Only works with NewsChannel objects as input. */
	public boolean equals(Object object) {
		if (object != null) {
			if (object instanceof NewsChannel) {
				// Equality and hash code both rest on the name alone, so two channels with the
				// same name are interchangeable as keys.
				return this.name.equals(((NewsChannel)object).name);
			} else {
				// not a channel
				return false;
			}
		} else {
			// null
			return false;
		}
	}

	
	/** The object hash code. */
	public int hashCode() {
		return name.hashCode();
	}

	
	/** Compares this object with the specified object for order. */
	public int compareTo(Object object) {
		// Throws ClassCastException for anything but a NewsChannel.
		return name.compareTo(((NewsChannel)object).name);
	}
	
	
	/** Returns a clean display text representing this object. */
	public String toString() {
		return name;
	}
	
}
