/*
 * Keeps pictures in an ArrayList in insertion order behind typed methods that add, find, replace
 * and remove them by value or by position, and casts elements back to Picture on the way out. The
 * backing list is handed to BaseList and subclasses through list().
 */
package com.elvovex.lib.disp.picture.model;

import com.elvovex.lib.base.type.list.BaseList;

import java.util.ArrayList;
import java.util.List;

/*
 * This class is for ordered lists of pictures.
 */
public class PictureList extends BaseList {
	
	private List list = new ArrayList();
	
	public PictureList() {
	}
	
	public PictureList(PictureList list) {
		// The field initializer has already run here, so this appends the other list's elements to
		// a fresh ArrayList; both lists then share the same Picture objects.
		this.addAll(list);
	}
	
	public void add(Picture object) {
		list.add(object);
	}

	@SuppressWarnings({ "unchecked" })
	public void addAll(PictureList list) {
		this.list.addAll(list.list);
	}

	public boolean contains(Picture object) {
		return list.contains(object);
	}

	public int indexOf(Picture object) {
		return list.indexOf(object);
	}

	public Picture[] toArray() {
		// Passing a typed zero-length array makes toArray allocate a Picture[] of the right size,
		// so the cast cannot fail.
		return (Picture[]) list.toArray(new Picture[0]);
	}

	public void clear() {
		list.clear();
	}
	
	public void set(int index, Picture object) {
		list.set(index, object);
	}

	public void remove(Picture object) {
		list.remove(object);
	}
	
	public void remove(int index) {
		list.remove(index);
	}
	
	public Picture get(int index) {
		return (Picture) list.get(index);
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
