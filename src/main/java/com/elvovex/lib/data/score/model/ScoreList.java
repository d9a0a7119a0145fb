/*
 * Holds Score objects in a private ArrayList. Every method forwards to that list and casts on the
 * way out, and list() gives BaseList the same backing list.
 */
package com.elvovex.lib.data.score.model;

import com.elvovex.lib.base.type.list.BaseList;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the score list model class.
 */
public class ScoreList extends BaseList {

	// internal list to do the heavy lifting
	private List list = new ArrayList();

	public ScoreList() {
	}
	
	/**
	 * Adds the other list's elements, so both lists share the same Score objects.
	 */
	public ScoreList(ScoreList list) {
		this.addAll(list);
	}

	public void add(Score object) {
		this.list.add(object);
	}

	public void addAll(ScoreList list) {
		this.list.addAll(list.list);
	}

	public boolean contains(Score object) {
		// contains and indexOf match by the Score objects' equals.
		return this.list.contains(object);
	}

	public int indexOf(Score object) {
		return this.list.indexOf(object);
	}

	public Score[] toArray() {
		// Passing a zero-length array makes the ArrayList allocate a new Score[] of exactly
		// size().
		return (Score[]) this.list.toArray(new Score[0]);
	}

	public void clear() {
		this.list.clear();
	}

	public void set(int index, Score object) {
		this.list.set(index, object);
	}

	public void remove(Score object) {
		this.list.remove(object);
	}

	/**
	 * Java picks this overload or remove(Score) by the argument's static type, so an int removes
	 * by position.
	 */
	public void remove(int index) {
		this.list.remove(index);
	}

	public Score get(int index) {
		return (Score) this.list.get(index);
	}

	@Override
	public int size() {
		return this.list.size();
	}

	@Override
	protected List list() {
		return this.list;
	}

}
