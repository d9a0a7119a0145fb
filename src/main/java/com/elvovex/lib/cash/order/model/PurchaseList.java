/*
 * Holds Purchase objects in a raw ArrayList that BaseList reaches through list(). Element methods
 * delegate directly: contains, indexOf and remove(Purchase) compare by equals, indexOf gives -1
 * when the element is absent, and an index outside the list throws IndexOutOfBoundsException.
 */
package com.elvovex.lib.cash.order.model;

import com.elvovex.lib.base.type.list.BaseList;

import java.util.ArrayList;
import java.util.List;

public class PurchaseList extends BaseList {

	private List list = new ArrayList();
	
	public PurchaseList(){
	}
	
	/**
	 * Copies the entries of the given list, not the list itself, so later adds or removals on
	 * either list do not affect the other.
	 */
	public PurchaseList(PurchaseList list){
		addAll(list);
	}

	@Override
	protected List list() {
		return list;
	}
	
	public void add(Purchase object) {
		list.add(object);
	}

	public void addAll(PurchaseList list) {
		this.list.addAll(list.list);
	}

	public boolean contains(Purchase object) {
		return this.list.contains(object);
	}

	public int indexOf(Purchase object) {
		return this.list.indexOf(object);
	}

	public Purchase[] toArray(){
		return (Purchase[])list.toArray(new Purchase[0]);
	}

	public void clear() {
		this.list.clear();
	}

	public void set(int index, Purchase object) {
		this.list.set(index, object);
	}

	public void remove(Purchase object) {
		this.list.remove(object);
	}

	public void remove(int index) {
		this.list.remove(index);
	}

	public Purchase get(int index) {
		return (Purchase)this.list.get(index);
	}

	@Override
	public int size() {
		return list.size();
	}
	
}
