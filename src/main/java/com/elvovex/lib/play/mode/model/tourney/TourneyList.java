/*
 * Keeps Tourney objects in insertion order inside a raw ArrayList that it hands to BaseList
 * through list(). The typed methods accept only Tourney and cast elements back on the way out.
 */
package com.elvovex.lib.play.mode.model.tourney;

import com.elvovex.lib.base.type.list.BaseList;

import java.util.ArrayList;
import java.util.List;

/**
 * A list fo tourney objects in order.
 */
public class TourneyList extends BaseList {

	private List list;

	public TourneyList() {
		this.list = new ArrayList();
	}
	
	/**
	 * Copies element references, not the tourneys, so both lists share the same objects; a null
	 * argument throws NullPointerException in addAll.
	 */
	public TourneyList(TourneyList list) {
		this.list = new ArrayList();
		this.addAll(list);
	}
	
	@Override
	protected List list() {
		return list;
	}

	public void add(Tourney object) {
		this.list.add(object);
	}
	
	public void addAll(TourneyList list) {
		this.list.addAll(list.list);
	}
	
	public boolean contains(Tourney object) {
		return this.list.contains(object);
	}
	
	public int indexOf(Tourney object) {
		return this.list.indexOf(object);
	}
	
	public Tourney[] toArray() {
		// Passing a zero-length Tourney array makes ArrayList allocate a right-sized array of that
		// type, which is why the cast holds.
		return (Tourney[])this.list.toArray(new Tourney[0]);
	}
	
	public void clear() {
		this.list.clear();
	}
	
	public void set(int index, Tourney object) {
		this.list.set(index, object);
	}
	
	/**
	 * Removes the first element that is equal by equals and leaves the list unchanged if none
	 * matches; remove(int) instead drops that slot and shifts later elements down.
	 */
	public void remove(Tourney object) {
		this.list.remove(object);
	}
	
	public void remove(int index) {
		this.list.remove(index);
	}
	
	/**
	 * Throws IndexOutOfBoundsException for an index below zero or at or past size().
	 */
	public Tourney get(int index) {
		return (Tourney)this.list.get(index);
	}
	
	@Override
	public int size() {
		return list.size();
	}

}
