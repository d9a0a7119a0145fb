/*
 * Keeps Float values in a private raw ArrayList with typed add, lookup, replace and remove
 * methods, and exposes it through list() so the BaseList sort methods reorder it in place.
 */
package com.elvovex.lib.base.type.list;

import java.util.ArrayList;
import java.util.List;

public class FloatList extends BaseList {

	private List list;
	
	public FloatList() {
		list = new ArrayList();
	}
	
	public FloatList(FloatList list) {
		this.list = new ArrayList();
		addAll(list);
	}
	
	public void add(Float object) {
		list.add(object);
	}
	
	public void addAll(FloatList list) {
		this.list.addAll(list.list);
	}
	
	/**
	 * Uses Float.equals, so a stored NaN is found while 0.0f and -0.0f do not match each other.
	 */
	public boolean contains(Float object) {
		return this.list.contains(object);
	}
	
	public int indexOf(Float object) {
		return this.list.indexOf(object);
	}
	
	public Float[] toArray() {
		return (Float[])list.toArray(new Float[0]);
	}
	
	public void clear() {
		list.clear();
	}
	
	public void set(int index, Float object) {
		this.list.set(index, object);
	}
	
	public void remove(Float object) {
		this.list.remove(object);
	}
	
	public void remove(int index) {
		this.list.remove(index);
	}
	
	public Float get(int index) {
		return (Float)this.list.get(index);
	}
	
	public int size() {
		return this.list.size();
	}
	
	protected List list() {
		return this.list;
	}
	
}
