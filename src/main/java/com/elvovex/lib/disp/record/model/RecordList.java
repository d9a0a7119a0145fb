/*
 * Keeps records in an ArrayList in insertion order behind typed methods that add, find, replace
 * and remove them by value or by position, and casts elements back to Record when they are read.
 * The backing list is exposed to BaseList and subclasses through list().
 */
package com.elvovex.lib.disp.record.model;

import com.elvovex.lib.base.type.list.BaseList;

import java.util.ArrayList;
import java.util.List;

/*
 * This class is for ordered lists of records.
 */
public class RecordList extends BaseList {
	
	private List list = new ArrayList();
	
	public RecordList() {
	}
	
	public RecordList(RecordList list) {
		// This appends the source list's records to this new list, sharing the same Record
		// objects.
		this.addAll(list);
	}
	
	public void add(Record object) {
		list.add(object);
	}

	@SuppressWarnings({ "unchecked" })
	public void addAll(RecordList list) {
		this.list.addAll(list.list);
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
	
	public void set(int index, Record object) {
		list.set(index, object);
	}

	public void remove(Record object) {
		// Only the first element equal to the argument is removed.
		list.remove(object);
	}
	
	public void remove(int index) {
		list.remove(index);
	}
	
	public Record get(int index) {
		return (Record) list.get(index);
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
