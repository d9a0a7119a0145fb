/*
 * Holds Trigger objects in an ArrayList behind typed methods, so callers add, find and read
 * entries without casts, while BaseList reaches the same storage through list().
 */
package com.elvovex.lib.exec.trigger.model;

import com.elvovex.lib.base.type.list.BaseList;

import java.util.ArrayList;
import java.util.List;

public class TriggerList extends BaseList {

	private List list = new ArrayList();

	public TriggerList() {
	}

	/**
	 * Copies the references of the given list, so both lists share the same Trigger objects, but
	 * later adds or removes on one list do not change the other.
	 */
	public TriggerList(TriggerList list) {
		addAll(list);
	}

	public void add(Trigger object) {
		list.add(object);
	}

	public void addAll(TriggerList list) {
		this.list.addAll(list.list);
	}

	public boolean contains(Trigger object) {
		return list.contains(object);
	}

	public int indexOf(Trigger object) {
		return list.indexOf(object);
	}

	public Trigger[] toArray() {
		return (Trigger[])list.toArray(new Trigger[0]);
	}

	public void clear() {
		list.clear();
	}

	public void set(int index, Trigger object) {
		list.set(index, object);
	}

	public void remove(Trigger object) {
		list.remove(object);
	}

	public void remove(int index) {
		list.remove(index);
	}

	public Trigger get(int index) {
		return (Trigger)list.get(index);
	}

	public int size() {
		return list.size();
	}

	@Override
	protected List list() {
		return list;
	}

}
