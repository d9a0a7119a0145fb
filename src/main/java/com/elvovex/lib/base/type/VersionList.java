/*
 * Holds Version objects in an ArrayList; the copy constructor makes a shallow copy.
 */
package com.elvovex.lib.base.type;

import java.util.ArrayList;

public class VersionList extends ArrayList<Version> {


	public VersionList() {
		super();
	}
	
	/** clones the list. */
	public VersionList(VersionList list) {
		super(list);
	}
	
}
