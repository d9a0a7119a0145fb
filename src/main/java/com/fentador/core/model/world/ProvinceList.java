/*
 * List of provinces that can test its overlap with another list and sum population and military
 * across its members.
 */
package com.fentador.core.model.world;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class ProvinceList extends ArrayList<Province> implements Serializable {
	
	public ProvinceList() {
		// no content
	}
	
	public ProvinceList(Collection<? extends Province> c) {
		super(c);
	}
	
	/**
	 * Returns true at the first member also found in list; if either list is empty, the result is
	 * false. contains uses Object equality, which for Province is identity.
	 */
	public boolean containsSome(ProvinceList list) {
		for (int i = 0; i < this.size(); i++) {
			if (list.contains(this.get(i))) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the earliest province in this list's order that also appears in the other list, or
	 * null when there is none.
	 */
	public Province firstMatch(ProvinceList list) {
		for (int i = 0; i < this.size(); i++) {
			Province prov = this.get(i);
			if (list.contains(prov)) {
				return prov;
			}
		}
		return null;
	}
	
	public int getPopulation() {
		int tot = 0;
		for (int i = 0; i < this.size(); i++) {
			tot += this.get(i).getPopulation();
		}
		return tot;
	}
	
	public int getMilitary() {
		int tot = 0;
		for (int i = 0; i < this.size(); i++) {
			tot += this.get(i).getMilitary();
		}
		return tot;
	}
	
}
