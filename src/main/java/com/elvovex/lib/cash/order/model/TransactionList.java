/*
 * Ordered collection of Transaction objects backed by a raw ArrayList and handed to BaseList
 * through list(). The backing list is untyped, so get casts each element to Transaction and
 * toArray asks for a Transaction array. Callers get a typed view even though the list itself is
 * not typed.
 */
package com.elvovex.lib.cash.order.model;

import com.elvovex.lib.base.type.list.BaseList;

import java.util.ArrayList;
import java.util.List;

public class TransactionList extends BaseList {

	private List list = new ArrayList();
	
	public TransactionList(){
	}
	
	public TransactionList(TransactionList list){
		addAll(list);
	}

	@Override
	protected List list() {
		return list;
	}
	
	public void add(Transaction object) {
		list.add(object);
	}

	/**
	 * Reads the other instance's private backing list directly. Passing this list itself appends a
	 * second copy of its entries.
	 */
	public void addAll(TransactionList list) {
		this.list.addAll(list.list);
	}

	public boolean contains(Transaction object) {
		return this.list.contains(object);
	}

	public int indexOf(Transaction object) {
		return this.list.indexOf(object);
	}

	public Transaction[] toArray(){
		return (Transaction[])list.toArray(new Transaction[0]);
	}

	public void clear() {
		this.list.clear();
	}

	public void set(int index, Transaction object) {
		this.list.set(index, object);
	}

	public void remove(Transaction object) {
		this.list.remove(object);
	}

	public void remove(int index) {
		this.list.remove(index);
	}

	public Transaction get(int index) {
		return (Transaction)this.list.get(index);
	}

	@Override
	public int size() {
		return list.size();
	}
	
}
