/*
 * Keeps Universe objects in order in a raw ArrayList, exposing typed methods that each pass
 * straight to the backing list, with get and toArray casting back to Universe.
 */
package com.elvovex.lib.play.meta.model;

import com.elvovex.lib.base.type.list.BaseList;

import java.util.ArrayList;
import java.util.List;

public class UniverseList extends BaseList {

	/**
	 * Initialised at declaration, so it already exists when the copy constructor calls addAll.
	 */
	private List list = new ArrayList();

	public UniverseList() {
		// default
	}
	
	/**
	 * Creates a new list having the same data values as the provided list for shallow copy.
	 * 
	 * @param list
	 */
	public UniverseList(UniverseList list) {
		// Shares the source's Universe references rather than cloning them; a null source throws
		// NullPointerException.
		this.addAll(list);
	}

	public void add(Universe object) {
		list.add(object);
	}
	
	public void addAll(UniverseList list) {
		this.list.addAll(list.list);
	}
	
	public boolean contains(Universe object) {
		return list.contains(object);
	}
	
	public int indexOf(Universe object) {
		return list.indexOf(object);
	}
	
	public Universe[] toArray() {
		return (Universe[])list.toArray(new Universe[0]);
	}
	
	public void clear() {
		list.clear();
	}
	
	public void set(int index, Universe object) {
		list.set(index, object);
	}
	
	public void remove(Universe object) {
		list.remove(object);
	}

	/**
	 * Removes by position and shifts later items down; calling remove with an int value chooses
	 * this overload over remove(Universe).
	 */
	public void remove(int index) {
		list.remove(index);
	}

	public Universe get(int index) {
		return (Universe)list.get(index);
	}
	
	public int size() {
		return list.size();
	}

	protected List list() {
		return list;
	}

}
