/*
 * Keeps Realm objects in order in a raw ArrayList behind typed methods, with each call passing
 * straight to the backing list.
 */
package com.elvovex.lib.play.meta.model;

import com.elvovex.lib.base.type.list.BaseList;

import java.util.ArrayList;
import java.util.List;

public class RealmList extends BaseList {

	/**
	 * Created at declaration, so it is non-null before the copy constructor's addAll runs.
	 */
	private List list = new ArrayList();

	public RealmList() {
		// default to empty
	}
	
	/**
	 * Creates a new list having the same data values as the provided list for shallow copy.
	 * 
	 * @param list
	 */
	public RealmList(RealmList list) {
		// Copies only the references, so both lists then share the same Realm objects; a null
		// argument throws NullPointerException.
		this.addAll(list);
	}

	public void add(Realm object) {
		list.add(object);
	}
	
	public void addAll(RealmList list) {
		this.list.addAll(list.list);
	}
	
	public boolean contains(Realm object) {
		return list.contains(object);
	}
	
	public int indexOf(Realm object) {
		return list.indexOf(object);
	}
	
	public Realm[] toArray() {
		return (Realm[])list.toArray(new Realm[0]);
	}
	
	public void clear() {
		list.clear();
	}
	
	public void set(int index, Realm object) {
		list.set(index, object);
	}
	
	/**
	 * Realm does not override equals, so this method, contains and indexOf match by identity only.
	 */
	public void remove(Realm object) {
		list.remove(object);
	}

	public void remove(int index) {
		list.remove(index);
	}

	public Realm get(int index) {
		return (Realm)list.get(index);
	}
	
	public int size() {
		return list.size();
	}

	/**
	 * Hands out the backing list itself, so code that changes it changes this RealmList.
	 */
	protected List list() {
		return list;
	}

}
