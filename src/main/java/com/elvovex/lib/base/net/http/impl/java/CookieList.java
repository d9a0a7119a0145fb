/*
 * Keeps Cookie objects in an ArrayList in insertion order and offers typed add, lookup, replace
 * and remove on it; duplicates are kept.
 */
package com.elvovex.lib.base.net.http.impl.java;

import com.elvovex.lib.base.type.list.BaseList;

import java.util.ArrayList;
import java.util.List;

/**
 * An object list implementation using a more simple list implementation.
 */
public class CookieList extends BaseList {

	private List list = new ArrayList();

	public CookieList() {
		
	}

	/**
	 * Copies the other list's element references, so both lists share the same Cookie objects.
	 */
	public CookieList(CookieList list) {
		addAll(list);
	}

	public void add(Cookie object) {
		list.add(object);
	}

	public void addAll(CookieList list) {
		this.list.addAll(list.list);
	}

	public boolean contains(Cookie object) {
		return list.contains(object);
	}

	public int indexOf(Cookie object) {
		return list.indexOf(object);
	}

	public Cookie[] toArray() {
		return (Cookie[]) list.toArray(new Cookie[0]);
	}

	public void clear() {
		list.clear();
	}

	public void set(int index, Cookie object) {
		list.set(index, object);
	}

	public void remove(Cookie object) {
		list.remove(object);
	}

	public void remove(int index) {
		list.remove(index);
	}

	public Cookie get(int index) {
		return (Cookie) list.get(index);
	}	

	public int size() {
		return list.size();
	}
	
	/**
	 * Hands BaseList the live backing list, so changes made through it show up here.
	 */
	protected List list() {
		return list;
	}

}
