/*
 * Typed wrapper over a raw ArrayList of Exchange objects, which BaseList reaches through list().
 * Element methods delegate straight to that list, so contains, indexOf and remove(Exchange)
 * compare by equals. The copy constructor adds the other list's entries to a fresh backing list,
 * so both lists hold the same Exchange objects but do not share structure.
 */
package com.elvovex.lib.cash.order.model;

import com.elvovex.lib.base.type.list.BaseList;

import java.util.ArrayList;
import java.util.List;

public class ExchangeList extends BaseList {

	private List list = new ArrayList();
	
	public ExchangeList(){
	}
	
	public ExchangeList(ExchangeList list){
		addAll(list);
	}

	@Override
	protected List list() {
		return list;
	}
	
	public void add(Exchange object) {
		list.add(object);
	}

	public void addAll(ExchangeList list) {
		this.list.addAll(list.list);
	}

	public boolean contains(Exchange object) {
		return this.list.contains(object);
	}

	public int indexOf(Exchange object) {
		return this.list.indexOf(object);
	}

	public Exchange[] toArray(){
		return (Exchange[])list.toArray(new Exchange[0]);
	}

	public void clear() {
		this.list.clear();
	}

	public void set(int index, Exchange object) {
		this.list.set(index, object);
	}

	public void remove(Exchange object) {
		this.list.remove(object);
	}

	/**
	 * An int argument selects this index-based overload rather than remove(Exchange).
	 */
	public void remove(int index) {
		this.list.remove(index);
	}

	public Exchange get(int index) {
		return (Exchange)this.list.get(index);
	}

	@Override
	public int size() {
		return list.size();
	}
	
}
