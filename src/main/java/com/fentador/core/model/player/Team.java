/*
 * A team identified only by its name, which stays null until set.
 */
package com.fentador.core.model.player;

import java.io.Serializable;

/**
 * A named group of entities that play together.
 */
public class Team implements Serializable {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
