/*
 * List of waters. containsSome reports whether any member also appears in the given list, compared
 * by identity.
 */
package com.fentador.core.model.world;

import java.io.Serializable;
import java.util.ArrayList;

public class WaterList extends ArrayList<Water> implements Serializable {
	
	public boolean containsSome(WaterList list) {
		for (int i = 0; i < this.size(); i++) {
			if (list.contains(this.get(i))) {
				return true;
			}
		}
		return false;
	}
	
}
