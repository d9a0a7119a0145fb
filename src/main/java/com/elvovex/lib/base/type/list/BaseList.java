/*
 * Sorts whatever List a subclass exposes through list(), in place; sort() uses each element's
 * natural order and throws on null elements.
 */
package com.elvovex.lib.base.type.list;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BaseList {

	public void sort() {
		Collections.sort(this.list());
	}

	public void sort(Comparator comparator) {
		Collections.sort(this.list(), comparator);
	}
	
	protected abstract List list();
	
	public abstract int size();
	
}
