/*
 * Building kinds a province can hold, each carrying its label string exactly as stored.
 */
package com.fentador.core.model.world;

public enum Building {
	FORTIFICATION("label.Fortification[i18n]: Fortification"),
	TOWER("label.WatchTower[i18n]: Watch Tower"),
	TOWN("label.Town[i18n]: Town");
	
	private final String i18n;
	private Building(String i18n) {
		this.i18n = i18n;
	}
	
	public String geti18n() {
		return i18n;
	}
	
}
