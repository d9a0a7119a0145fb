/*
 * Wraps an untyped ArrayList and exposes it only through Record-typed methods, each delegating
 * straight to the list, so entries stay in insertion order and duplicates or nulls are kept.
 */
package com.elvovex.lib.disp.log.model;

import com.elvovex.lib.base.type.list.BaseList;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a list of log entries.
 */
public class RecordList extends BaseList {

	private List list = new ArrayList();

	public RecordList() {
	}

	/**
	 * Copies the references of that list; the Record objects are shared, not cloned.
	 */
	public RecordList(RecordList that) {
		this.addAll(that);
	}

	public void add(Record object) {
		list.add(object);
	}

	public void addAll(RecordList that) {
		list.addAll(that.list);
	}

	public boolean contains(Record object) {
		return list.contains(object);
	}

	public int indexOf(Record object) {
		return list.indexOf(object);
	}

	public Record[] toArray() {
		return (Record[]) list.toArray(new Record[0]);
	}

	public void clear() {
		list.clear();		
	}

	public void set(int index, Record element) {
		list.set(index, element);
	}

	public void remove(Record object) {
		list.remove(object);
	}

	public void remove(int index) {
		list.remove(index);
	}

	public Record get(int index) {
		return (Record) this.list.get(index);
		
	}

	public int size() {
		return list.size();
	}

	/**
	 * Gives subclasses the live backing list rather than a copy.
	 */
	protected List list() {
		return list;
	}

}
