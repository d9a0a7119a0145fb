/*
 * A body of water that only knows its neighboring waters, forming a graph alongside the province
 * links.
 */
package com.fentador.core.model.world;

import java.io.Serializable;

public class Water implements Serializable {
	
	private WaterList neighbors;

	public WaterList getNeighbors() {
		return neighbors;
	}
	public void setNeighbors(WaterList neighbors) {
		this.neighbors = neighbors;
	}
	
}
