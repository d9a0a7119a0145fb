/*
 * Keeps Long values in a private raw ArrayList with typed add, lookup, replace and remove methods,
 * exposing it through list() so the inherited sort methods reorder that storage.
 */
package com.elvovex.lib.base.type.list;

import java.util.ArrayList;
import java.util.List;

public class LongList extends BaseList {

	private List list;
	
	public LongList() {
		list = new ArrayList();
	}
	
	public LongList(LongList list) {
		this.list = new ArrayList();
		addAll(list);
	}
	
	public void add(Long object) {
		list.add(object);
	}
	
	public void addAll(LongList list) {
		this.list.addAll(list.list);
	}
	
	public boolean contains(Long object) {
		return this.list.contains(object);
	}
	
	public int indexOf(Long object) {
		return this.list.indexOf(object);
	}
	
	public Long[] toArray() {
		return (Long[])list.toArray(new Long[0]);
	}
	
	public void clear() {
		list.clear();
	}
	
	public void set(int index, Long object) {
		this.list.set(index, object);
	}
	
	/**
	 * A long argument cannot widen to int, so remove(5L) boxes and lands here, removing the first
	 * equal value.
	 */
	public void remove(Long object) {
		this.list.remove(object);
	}
	
	public void remove(int index) {
		this.list.remove(index);
	}
	
	public Long get(int index) {
		return (Long)this.list.get(index);
	}
	
	public int size() {
		return this.list.size();
	}
	
	protected List list() {
		return this.list;
	}
	
}
