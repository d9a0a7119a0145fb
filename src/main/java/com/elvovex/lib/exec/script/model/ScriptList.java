/*
 * Keeps scripts in a raw List that only add fills, and only with Script objects, which is what
 * makes the cast in get hold; list() returns that same list, not a copy.
 */
package com.elvovex.lib.exec.script.model;

import com.elvovex.lib.base.type.list.BaseList;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of scripts in order.
 */
public class ScriptList extends BaseList {

	private List list = new ArrayList();

	public void add(Script object) {
		list.add(object);
	}

	public Script get(int index) {
		return (Script)list.get(index);
	}

	public int size() {
		return list.size();
	}

	@Override
	protected List list() {
		return list;
	}

}
