/*
 * Each constant carries the lower-case name kept in a script, e.g. PNUTS has "pnuts".
 */
package com.elvovex.lib.exec.script.model;

/**
 * The script languages; a script holds the name of its language.
 */
public enum Language {

	PNUTS("pnuts");

	private final String name;

	private Language(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

}
