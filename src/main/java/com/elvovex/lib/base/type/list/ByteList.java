/*
 * Keeps Byte values in a private raw ArrayList with typed add, lookup, replace and remove methods,
 * while list() lets the BaseList sort methods reorder that same storage.
 */
package com.elvovex.lib.base.type.list;

import java.util.ArrayList;
import java.util.List;

public class ByteList extends BaseList {

	private List list;
	
	public ByteList() {
		list = new ArrayList();
	}
	
	public ByteList(ByteList list) {
		this.list = new ArrayList();
		addAll(list);
	}
	
	public void add(Byte object) {
		list.add(object);
	}
	
	public void addAll(ByteList list) {
		this.list.addAll(list.list);
	}
	
	public boolean contains(Byte object) {
		return this.list.contains(object);
	}
	
	public int indexOf(Byte object) {
		return this.list.indexOf(object);
	}
	
	public Byte[] toArray() {
		return (Byte[])list.toArray(new Byte[0]);
	}
	
	public void clear() {
		list.clear();
	}
	
	public void set(int index, Byte object) {
		this.list.set(index, object);
	}
	
	/**
	 * Removes the first equal element; a primitive byte argument widens to int and picks
	 * remove(int) instead, so pass a Byte to remove by value.
	 */
	public void remove(Byte object) {
		this.list.remove(object);
	}
	
	public void remove(int index) {
		this.list.remove(index);
	}
	
	public Byte get(int index) {
		return (Byte)this.list.get(index);
	}
	
	public int size() {
		return this.list.size();
	}

	protected List list() {
		return this.list;
	}
	
}
