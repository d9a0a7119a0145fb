/*
 * List of Setting records that can also return their ids.
 */
package com.elvovex.lib.role.user.model;

import com.elvovex.lib.base.type.list.LongList;

import java.util.ArrayList;

/**
 * Settings, in the order of the accounts they were read for.
 */
@SuppressWarnings("serial")
public class SettingList extends ArrayList<Setting> {

	/**
	 * The ids (= account ids) of the settings, in list order.
	 */
	public LongList getIds() {
		LongList ids = new LongList();
		// Builds a new LongList on every call, with one id per setting; an empty list gives an
		// empty result.
		for (Setting setting: this) {
			ids.add(setting.getId());
		}
		return ids;
	}

}
