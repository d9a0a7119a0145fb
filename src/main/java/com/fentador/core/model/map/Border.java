/*
 * Holds the locations of one border line, stored by Formation under a land-index pair.
 */
package com.fentador.core.model.map;

import java.io.Serializable;

public class Border implements Serializable {

	public LocationList getLocations() {
		return locations;
	}
	public void setLocations(LocationList locations) {
		this.locations = locations;
	}
	private LocationList locations;

}
