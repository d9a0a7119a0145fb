package com.elvovex.lib.exec.engine.model;

/**
 * The stored code of an engine, found by id or name.
 */
public class EngineArchive {

	private long id;
	private String name;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
