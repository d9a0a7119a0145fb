/*
 * Typed wrapper over a raw ArrayList of Order objects, which BaseList reaches through list().
 * Reads cast each element back to Order and toArray returns an Order array. Copying another
 * OrderList adds its elements to a new backing list, so the Order objects themselves are shared.
 */
package com.elvovex.lib.cash.order.model;

import com.elvovex.lib.base.type.list.BaseList;

import java.util.ArrayList;
import java.util.List;

public class OrderList extends BaseList {

	private List list = new ArrayList();
	
	public OrderList(){
	}
	
	public OrderList(OrderList list){
		addAll(list);
	}

	@Override
	protected List list() {
		return list;
	}
	
	public void add(Order object) {
		list.add(object);
	}

	public void addAll(OrderList list) {
		this.list.addAll(list.list);
	}

	public boolean contains(Order object) {
		return this.list.contains(object);
	}

	public int indexOf(Order object) {
		return this.list.indexOf(object);
	}

	public Order[] toArray(){
		return (Order[])list.toArray(new Order[0]);
	}

	public void clear() {
		this.list.clear();
	}

	public void set(int index, Order object) {
		this.list.set(index, object);
	}

	public void remove(Order object) {
		this.list.remove(object);
	}

	/**
	 * Removes by index; passing an Order picks the equals-based overload instead.
	 */
	public void remove(int index) {
		this.list.remove(index);
	}

	public Order get(int index) {
		return (Order)this.list.get(index);
	}

	@Override
	public int size() {
		return list.size();
	}
	
}
