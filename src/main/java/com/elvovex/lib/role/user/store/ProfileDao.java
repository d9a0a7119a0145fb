package com.elvovex.lib.role.user.store;

import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.role.user.model.Profile;
import com.elvovex.lib.role.user.model.ProfileList;

import java.io.IOException;

/* A DAO for user profile data. */
public interface ProfileDao {

	/* Setup all necessary tables. */
	void setup() throws IOException;

	/* Create a record. */
	void create(Profile profile) throws IOException;

	/* Update a record. */
	void update(Profile profile) throws IOException;

	/* Remove a record. */
	void remove(Profile profile) throws IOException;

	/* Retrieve a record by its ID. Return null if not found. */
	Profile get(long id) throws IOException;

	/* Retrieve a list of all or a subset of the available records restricted by offset limit. */
	ProfileList list(long offset, long limit) throws IOException;

	/* Retrieve a record list by id list. */
	ProfileList list(LongList ids) throws IOException;

	/* The number of available profiles. */
	long size() throws IOException;

}
