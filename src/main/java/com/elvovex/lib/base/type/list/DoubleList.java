/*
 * Keeps Double values in a private raw ArrayList with typed add, lookup, replace and remove
 * methods, and exposes it through list() so the BaseList sort methods work on it directly.
 */
package com.elvovex.lib.base.type.list;

import java.util.ArrayList;
import java.util.List;

public class DoubleList extends BaseList {

	private List list;
	
	public DoubleList() {
		list = new ArrayList();
	}
	
	public DoubleList(DoubleList list) {
		this.list = new ArrayList();
		addAll(list);
	}
	
	public void add(Double object) {
		list.add(object);
	}
	
	public void addAll(DoubleList list) {
		this.list.addAll(list.list);
	}

	public boolean contains(Double object) {
		return this.list.contains(object);
	}

	public int indexOf(Double object) {
		return this.list.indexOf(object);
	}
	
	public Double[] toArray() {
		return (Double[])list.toArray(new Double[0]);
	}
	
	public void clear() {
		list.clear();
	}
	
	public void set(int index, Double object) {
		this.list.set(index, object);
	}
	
	/**
	 * Matches by Double.equals, so only the first equal element goes, 0.0 and -0.0 count as
	 * different, and NaN matches NaN.
	 */
	public void remove(Double object) {
		this.list.remove(object);
	}
	
	public void remove(int index) {
		this.list.remove(index);
	}
	
	public Double get(int index) {
		return (Double)this.list.get(index);
	}

	public int size() {
		return this.list.size();
	}

	protected List list() {
		return this.list;
	}

}
