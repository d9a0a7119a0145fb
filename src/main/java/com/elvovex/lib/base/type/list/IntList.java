/*
 * Keeps Integer values in a private raw ArrayList with typed add, lookup, replace and remove
 * methods, exposing it through list() so the inherited sort methods reorder it in place.
 */
package com.elvovex.lib.base.type.list;

import java.util.ArrayList;
import java.util.List;

public class IntList extends BaseList {

	private List list;
	
	public IntList() {
		list = new ArrayList();
	}
	
	public IntList(IntList list) {
		this.list = new ArrayList();
		addAll(list);
	}
	
	public void add(Integer object) {
		list.add(object);
	}
	
	public void addAll(IntList list) {
		this.list.addAll(list.list);
	}
	
	public boolean contains(Integer object) {
		return this.list.contains(object);
	}
	
	public int indexOf(Integer object) {
		return this.list.indexOf(object);
	}
	
	public Integer[] toArray() {
		return (Integer[])list.toArray(new Integer[0]);
	}
	
	public void clear() {
		list.clear();
	}
	
	public void set(int index, Integer object) {
		this.list.set(index, object);
	}
	
	public void remove(Integer object) {
		this.list.remove(object);
	}
	
	/**
	 * An int argument picks this overload and removes by position, shifting later elements left;
	 * remove(Integer.valueOf(5)) removes the value 5 instead.
	 */
	public void remove(int index) {
		this.list.remove(index);
	}
	
	public Integer get(int index) {
		return (Integer)this.list.get(index);
	}
	
	public int size() {
		return this.list.size();
	}
	
	protected List list() {
		return this.list;
	}
	
}
