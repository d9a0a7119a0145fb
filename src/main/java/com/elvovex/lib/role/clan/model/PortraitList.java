/*
 * List of clan portraits with a lookup by clan, relying on a portrait's id equalling its clan's
 * id.
 */
package com.elvovex.lib.role.clan.model;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class PortraitList extends ArrayList<Portrait> {
	
	public Portrait get(Clan clan) {
		// get concerning portrait for clan
		if (clan != null) {
			long id = clan.getId();
			for (int i=0; i<size(); i++) {
				Portrait object = this.get(i);
				// Returns the first portrait whose id equals the clan id. A null clan or no match
				// gives null.
				if (object!=null && object.getId()==id) return object;
			}
			return null;
		} else {
			return null;
		}
	}
	
}
