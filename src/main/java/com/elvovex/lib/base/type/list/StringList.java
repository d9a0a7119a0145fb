/*
 * Keeps String values in a private raw ArrayList with typed add, lookup, replace and remove
 * methods; list() exposes it so sort() orders strings case-sensitively, uppercase letters before
 * lowercase.
 */
package com.elvovex.lib.base.type.list;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StringList extends BaseList {
	
	private List list;
	
	public StringList() {
		list = new ArrayList();
	}
	
	public StringList(StringList list) {
		this.list = new ArrayList();
		addAll(list);
	}
	
	/**
	 * Builds the ArrayList straight from the collection, keeping its iteration order; a null
	 * collection throws NullPointerException.
	 */
	public StringList(Collection<String> list) {
		this.list = new ArrayList(list);
	}
	
	public void add(String object) {
		list.add(object);
	}
	
	/**
	 * Appends in the other list's order; duplicates are kept, since an ArrayList allows them.
	 */
	public void addAll(StringList list) {
		this.list.addAll(list.list);
	}
	
	public boolean contains(String object) {
		return this.list.contains(object);
	}
	
	public int indexOf(String object) {
		return this.list.indexOf(object);
	}
	
	public String[] toArray() {
		return (String[])list.toArray(new String[0]);
	}
	
	public void clear() {
		list.clear();
	}
	
	public void set(int index, String object) {
		this.list.set(index, object);
	}
	
	public void remove(String object) {
		this.list.remove(object);
	}
	
	public void remove(int index) {
		this.list.remove(index);
	}
	
	public String get(int index) {
		return (String)this.list.get(index);
	}
	
	public int size() {
		return this.list.size();
	}

	protected List list() {
		return this.list;
	}

}
