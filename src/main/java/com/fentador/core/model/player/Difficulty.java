/*
 * Four difficulty levels, each with a display name; find returns the level whose name matches
 * exactly, case included, or null when none matches.
 */
package com.fentador.core.model.player;

public enum Difficulty {
	
	EASY("Easy"),
	NORMAL("Normal"),
	HARD("Hard"),
	EXTREME("Extreme");
	
	private String name;
	
	private Difficulty(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
	
	public static Difficulty find(String name) {
		Difficulty[] values = Difficulty.values();
		
		Difficulty result = null;
		for (int i=0; i<values.length; i++) {
			if (values[i].name.equals(name)) {
				result = values[i];
				break;
			}
		}
		
		return result;
	}
	
}
