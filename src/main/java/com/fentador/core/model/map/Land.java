/*
 * Links a land to its neighboring lands and its adjacent waters; both lists are stored and
 * returned as given, without copying.
 */
package com.fentador.core.model.map;

import com.fentador.core.model.world.WaterList;

import java.io.Serializable;

public class Land implements Serializable {

	public LandList getNeighbors() {
		return neighbors;
	}
	public void setNeighbors(LandList neighbors) {
		this.neighbors = neighbors;
	}
	private LandList neighbors;

	public WaterList getWaters() {
		return waters;
	}
	public void setWaters(WaterList waters) {
		this.waters = waters;
	}
	private WaterList waters;

}
