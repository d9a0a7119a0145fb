/*
 * Mutable clan value whose identity is its id alone; the name plays no part in equality or
 * hashing.
 */
package com.elvovex.lib.role.clan.model;

/**
 * A clan: an id and a name. Two clans are equal when their ids are equal.
 */
public class Clan {

	private long id;
	private String name;

	public Clan() {
	}

	public Clan(long id) {
		this.id = id;
	}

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

	@Override
	public boolean equals(Object object) {
		// Clans left at the default id 0 are all equal to one another, whatever their names.
		return (object instanceof Clan) && (((Clan)object).id == id);
	}

	@Override
	public int hashCode() {
		return Long.hashCode(id);
	}

}
