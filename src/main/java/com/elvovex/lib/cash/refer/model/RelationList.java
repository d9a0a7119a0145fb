/*
 * Typed wrapper around an untyped ArrayList of Relation objects, giving BaseList its backing list
 * and size.
 */
package com.elvovex.lib.cash.refer.model;

import com.elvovex.lib.base.type.list.BaseList;

import java.util.ArrayList;
import java.util.List;

public class RelationList extends BaseList {

	private List list = new ArrayList();
	
	public RelationList() {
		// init...
	}
	
	/**
	 * Copies the other list's entries into this one; the Relation objects themselves are shared,
	 * not cloned.
	 */
	public RelationList(RelationList list) {
		addAll(list);
	}
	
	public void add(Relation object) {
		list.add(object);
	}
	
	public void addAll(RelationList list) {
		this.list.addAll(list.list);
	}
	
	public boolean contains(Relation object) {
		return list.contains(object);
	}
	
	public int indexOf(Relation object) {
		return list.indexOf(object);
	}
	
	public Relation[] toArray() {
		// The cast holds because the array passed in has runtime type Relation[], so toArray
		// returns that type.
		return (Relation[])list.toArray(new Relation[0]);
	}
	
	public void clear() {
		list.clear();
	}
	
	public void set(int index, Relation object) {
		list.set(index, object);
	}

	public void remove(Relation object) {
		list.remove(object);
	}
	
	/**
	 * Overload that removes by position, unlike remove(Relation), which removes the first equal
	 * element.
	 */
	public void remove(int index) {
		list.remove(index);
	}
	
	public Relation get(int index) {
		return (Relation)list.get(index);
	}

	@Override
	public int size() {
		return list.size();
	}

	@Override
	protected List list() {
		return list;
	}

}
