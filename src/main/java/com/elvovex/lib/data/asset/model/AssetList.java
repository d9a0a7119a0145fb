/*
 * Wraps a raw ArrayList of Asset objects behind typed methods and gives BaseList the backing list
 * through list(). The copy constructor makes a new backing list, so adding or removing on either
 * list leaves the other alone, but both lists share the same Asset objects.
 */
package com.elvovex.lib.data.asset.model;

import com.elvovex.lib.base.type.list.BaseList;

import java.util.ArrayList;
import java.util.List;

/**
 * A strongly typed Asset list.
 */
public class AssetList extends BaseList {
	
	private List list;

	public AssetList() {
		this.list = new ArrayList();
	}

	public AssetList(AssetList list) {
		this.list = new ArrayList();
		this.addAll(list);
	}

	public void add(Asset object) {
		list.add(object);
	}
	
	public void addAll(AssetList list) {
		this.list.addAll(list.list);
	}

	/**
	 * Asset does not override equals, so contains, indexOf and remove(Asset) match by reference
	 * and not by id or name.
	 */
	public boolean contains(Asset object) {
		return list.contains(object);
	}

	public int indexOf(Asset object) {
		return list.indexOf(object);
	}

	public Asset[] toArray() {
        // The zero-length Asset array makes the result an Asset[]; the cast is needed because the
        // backing list is raw.
        return (Asset[])list.toArray(new Asset[0]);
    }
	
	public void clear() {
		list.clear();
	}

	public void set(int index, Asset object) {
		list.set(index, object);
	}
	
	public void remove(Asset object) {
		list.remove(object);
	}
	
	public void remove(int index) {
		list.remove(index);
	}

	public Asset get(int index) {
		return (Asset)list.get(index);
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
