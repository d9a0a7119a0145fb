/*
 * Typed list of HttpService entries backed by a raw ArrayList. Each method delegates to that list
 * and casts on the way out, and list() exposes the backing list itself, not a copy, to subclasses.
 */
package com.elvovex.lib.base.net.http;

import com.elvovex.lib.base.type.list.BaseList;

import java.util.ArrayList;
import java.util.List;

public class HttpServiceList extends BaseList {
	private List list = new ArrayList();

	public HttpServiceList() {
	}
	
	/**
	 * The field initializer has already run, so addAll has a list to fill. The service objects are
	 * shared with the source list, but the two lists can change independently.
	 */
	public HttpServiceList(HttpServiceList list) {
		addAll(list);
	}

	public void add(HttpService object) {
		this.list.add(object);
	}

	public void addAll(HttpServiceList list) {
		this.list.addAll(list.list);
	}

	public boolean contains(HttpService object) {
		return this.list.contains(object);
	}

	public int indexOf(HttpService object) {
		return this.list.indexOf(object);
	}

	public HttpService[] toArray() {
		return (HttpService[])this.list.toArray(new HttpService[0]);
	}

	public void clear() {
		this.list.clear();
	}

	public void set(int index, HttpService object) {
		this.list.set(index, object);
	}

	public void remove(HttpService object) {
		this.list.remove(object);
	}

	public void remove(int index) {
		this.list.remove(index);
	}

	public HttpService get(int index) {
		return (HttpService)this.list.get(index);
	}

	public int size() {
		return this.list.size();
	}

	protected List list() {
		return this.list;
	}

}
