/*
 * Refers to lands by their indices in a list held elsewhere. The list is stored and returned as
 * the same reference, so a caller's edits show through.
 */
package com.fentador.core.model.map;

import java.io.Serializable;
import java.util.List;

/**
 * A named group of lands, given by their indices.
 */
public class Zone implements Serializable {

	private String name;
	private List<Integer> lands;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Integer> getLands() {
		return lands;
	}

	public void setLands(List<Integer> lands) {
		this.lands = lands;
	}

}
