/*
 * Sabotage actions, each priced by a matching cost method in Market.
 */
package com.fentador.core.model.world;

public enum Sabotage {
	STEAL,
	REVOLT;
}
