/*
 * Wraps a private raw ArrayList so callers add and read only Boolean values, and hands that list
 * to BaseList through list() so the inherited sort() reorders it in place, false before true.
 */
package com.elvovex.lib.base.type.list;

import java.util.ArrayList;
import java.util.List;

public class BoolList extends BaseList {

	private List list;
	
	public BoolList() {
		list = new ArrayList();
	}
	
	/**
	 * Starts with its own empty list and copies the other list's elements, so later adds or
	 * removes on either list leave the other unchanged.
	 */
	public BoolList(BoolList list) {
		this.list = new ArrayList();
		addAll(list);
	}
	
	public void add(Boolean object) {
		list.add(object);
	}
	
	public void addAll(BoolList list) {
		this.list.addAll(list.list);
	}
	
	public boolean contains(Boolean object) {
		return this.list.contains(object);
	}
	
	public int indexOf(Boolean object) {
		return this.list.indexOf(object);
	}
	
	public Boolean[] toArray() {
		return (Boolean[])list.toArray(new Boolean[0]);
	}
	
	public void clear() {
		list.clear();
	}
	
	public void set(int index, Boolean object) {
		this.list.set(index, object);
	}
	
	public void remove(Boolean object) {
		this.list.remove(object);
	}
	
	public void remove(int index) {
		this.list.remove(index);
	}
	
	public Boolean get(int index) {
		return (Boolean)this.list.get(index);
	}
	
	public int size() {
		return this.list.size();
	}
	
	protected List list() {
		return this.list;
	}

}
