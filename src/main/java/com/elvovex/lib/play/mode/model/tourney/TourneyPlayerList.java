/*
 * Keeps TourneyPlayer objects in insertion order in a raw ArrayList that BaseList reaches through
 * list(). Elements go in typed and are cast back to TourneyPlayer when read.
 */
package com.elvovex.lib.play.mode.model.tourney;

import com.elvovex.lib.base.type.list.BaseList;

import java.util.ArrayList;
import java.util.List;

/**
 * A list fo tourneyPlayer objects in order.
 */
public class TourneyPlayerList extends BaseList {

	private List list;

	public TourneyPlayerList() {
		this.list = new ArrayList();
	}
	
	/**
	 * Shallow copy: the new list holds the same player objects, so changing a player shows in both
	 * lists.
	 */
	public TourneyPlayerList(TourneyPlayerList list) {
		this.list = new ArrayList();
		this.addAll(list);
	}
	
	@Override
	protected List list() {
		return list;
	}

	public void add(TourneyPlayer object) {
		this.list.add(object);
	}
	
	public void addAll(TourneyPlayerList list) {
		// Reads the other instance's private list directly; passing this list to itself appends a
		// second copy of its own elements.
		this.list.addAll(list.list);
	}
	
	public boolean contains(TourneyPlayer object) {
		return this.list.contains(object);
	}
	
	public int indexOf(TourneyPlayer object) {
		return this.list.indexOf(object);
	}
	
	public TourneyPlayer[] toArray() {
		// The empty TourneyPlayer array only sets the element type, and ArrayList allocates the
		// sized result, so the cast succeeds.
		return (TourneyPlayer[])this.list.toArray(new TourneyPlayer[0]);
	}
	
	public void clear() {
		this.list.clear();
	}
	
	public void set(int index, TourneyPlayer object) {
		this.list.set(index, object);
	}
	
	public void remove(TourneyPlayer object) {
		this.list.remove(object);
	}
	
	public void remove(int index) {
		// Index-based removal shifts every later player one slot toward the front, so indexes
		// taken earlier move by one.
		this.list.remove(index);
	}
	
	public TourneyPlayer get(int index) {
		// An index outside zero to size() minus one throws IndexOutOfBoundsException.
		return (TourneyPlayer)this.list.get(index);
	}
	
	@Override
	public int size() {
		return list.size();
	}

}
