package com.elvovex.lib.role.user.store;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.role.user.model.Setting;
import com.elvovex.lib.role.user.model.SettingList;

import java.io.IOException;

/* A DAO for user settings. */
public interface SettingDao {

	/* Setup all necessary tables. */
	void setup() throws IOException;

	/* Create a setting. */
	void create(Setting setting) throws IOException;

	/* Update a setting. */
	void update(Setting setting) throws IOException;

	/* Remove a setting. */
	void remove(Setting setting) throws IOException;

	/* Retrieve a setting by its ID. Return null if not found. */
	Setting get(long id) throws IOException;

	/** Retrieve a list of all or a subset of the available settings restricted by offset limit. */
	SettingList list(long offset, long limit) throws IOException;

	/** Retrieve a list of settings based on the given (bitmask) group. */
	SettingList list(BitGroup role, long offset, long limit) throws IOException;

	/* Retrieve a setting list by id list. */
	SettingList list(LongList ids) throws IOException;

	/** The number of available settings. */
	long size() throws IOException;

	/** The number of available settings for the given (bitmask) group. */
	long size(BitGroup role) throws IOException;

}
