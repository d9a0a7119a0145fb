package com.elvovex.lib.role.user.store;

import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.role.user.model.Access;
import com.elvovex.lib.role.user.model.AccessList;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;

/** A DAO for login time statistics. */
public interface AccessDao {

	/** Setup all necessary tables. */
	void setup() throws IOException;

	/** Remove login time entries older than the given date/time. */
	void clear(DateTime datetime) throws IOException;

	/** Create a new login time entry. */
	void create(Access access) throws IOException;

	/** Retrieve a login time entry by its ID. Return null if not found. */
	Access get(long id) throws IOException;

	/** Retrieve a list of all or a subset of the available login time restricted by offset and limit. */
	AccessList list(long offset, long limit) throws IOException;

	/** Retrieve a list login time for the given account restricted by offset and limit. */
	AccessList list(Account account, long offset, long limit) throws IOException;

	/** Retrieve a list of login times retricted by the given IDs. */
	AccessList list(LongList ids) throws IOException;

	/** Remove a login time entry. */
	void remove(Access access) throws IOException;

	/** Update a login time entry. */
	void update(Access access) throws IOException;

	/** The number of available login time entries. */
	long size() throws IOException;

	/** The number of available login time entries for the given account. */
	long size(Account account) throws IOException;

}
