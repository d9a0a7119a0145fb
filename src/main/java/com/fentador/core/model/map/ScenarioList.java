/*
 * Overloads get so scenarios can be found by name as well as by index.
 */
package com.fentador.core.model.map;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The scenarios of a map, in file order.
 */
public class ScenarioList extends ArrayList<Scenario> implements Serializable {

	/**
	 * The first scenario with the given name, or null.
	 */
	public Scenario get(String name) {
		for (Scenario scenario : this) {
			// Scenarios without a name are skipped. Passing a null name always returns null, since
			// equals(null) is false.
			if (scenario.getName() != null && scenario.getName().equals(name)) {
				return scenario;
			}
		}
		return null;
	}

}
