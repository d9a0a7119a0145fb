/*
 * List of Security records that can also return their ids.
 */
package com.elvovex.lib.role.user.model;

import com.elvovex.lib.base.type.list.LongList;

import java.util.ArrayList;

/**
 * Security records, in the order of the accounts they were read for.
 */
@SuppressWarnings("serial")
public class SecurityList extends ArrayList<Security> {

	/**
	 * The ids (= account ids) of the records, in list order.
	 */
	public LongList getIds() {
		LongList ids = new LongList();
		// Adds one id per record and keeps duplicates; an empty list gives an empty LongList.
		for (Security security: this) {
			ids.add(security.getId());
		}
		return ids;
	}

}
