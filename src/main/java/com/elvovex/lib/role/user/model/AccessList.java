/*
 * A list type for Access entries, copyable from another AccessList.
 */
package com.elvovex.lib.role.user.model;

import java.util.ArrayList;

public class AccessList extends ArrayList<Access> {

	public AccessList() {
		super();
	}

	public AccessList(AccessList list) {
		super(list);
	}
	
}
