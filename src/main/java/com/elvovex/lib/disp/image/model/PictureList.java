/*
 * Keeps an ordered collection of Picture objects in an untyped ArrayList; every method passes
 * straight through to it, with typing supplied only by the signatures and the casts in get and
 * toArray.
 */
package com.elvovex.lib.disp.image.model;

import com.elvovex.lib.base.type.list.BaseList;

import java.util.ArrayList;
import java.util.List;

public class PictureList extends BaseList {

	private List list = new ArrayList();

	public PictureList() {
	}

	public PictureList(PictureList that) {
		// Shallow copy: the new list holds the same Picture references as that.
		this.addAll(that);
	}

	public void add(Picture object) {
		list.add(object);
	}

	public void addAll(PictureList that) {
		list.addAll(that.list);
	}

	public boolean contains(Picture object) {
		return list.contains(object);
	}

	public int indexOf(Picture object) {
		return list.indexOf(object);
	}

	public Picture[] toArray() {
		return (Picture[]) list.toArray(new Picture[0]);
	}

	public void clear() {
		list.clear();		
	}

	public void set(int index, Picture element) {
		list.set(index, element);
	}

	public void remove(Picture object) {
		list.remove(object);
	}

	public void remove(int index) {
		list.remove(index);
	}

	public Picture get(int index) {
		return (Picture) this.list.get(index);
		
	}

	public int size() {
		return list.size();
	}

	/**
	 * Returns the live backing list, so changes made through it show up in this object.
	 */
	protected List list() {
		return list;
	}

}
