/*
 * Keeps distinct strings in a private raw HashSet, so adding a duplicate has no effect and toArray
 * order follows hashing rather than insertion.
 */
package com.elvovex.lib.base.type.set;

import java.util.HashSet;
import java.util.Set;

public class StringSet extends BaseSet {

	private Set set;
	
	public StringSet() {
		set = new HashSet();
	}
	
	public StringSet(StringSet set) {
		this.set = new HashSet();
		addAll(set);
	}
	
	public void add(String object) {
		this.set.add(object);
	}
	
	public void addAll(StringSet set) {
		this.set.addAll(set.set);
	}
	
	public boolean contains(String object) {
		return set.contains(object);
	}
	
	/**
	 * Passing a zero-length array makes toArray allocate a new String array sized to the set.
	 */
	public String[] toArray() {
		String[] array = new String[0];
		array = (String[]) set.toArray(array);
		return array;
	}

	public void clear() {
		set.clear();
	}
	
	public void remove(String object) {
		set.remove(object);
	}
	
	public int size() {
		return set.size();
	}

	protected Set set() {
		return set;
	}

}
