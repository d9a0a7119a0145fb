/*
 * Holds only a song's name; the name is kept as given, with no check.
 */
package com.fentador.core.model.map;

import java.io.Serializable;

/**
 * A piece of music played with a scenario, named after its song_<name>.mid file.
 */
public class Song implements Serializable {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
