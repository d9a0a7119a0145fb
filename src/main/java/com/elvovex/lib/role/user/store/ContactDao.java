package com.elvovex.lib.role.user.store;

import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.role.user.model.Contact;
import com.elvovex.lib.role.user.model.ContactList;

import java.io.IOException;

/** A DAO for a list of contacts. */
public interface ContactDao {

	/** Setup all necessary tables. */
	void setup() throws IOException;

	/** Create a contact. */
	void create(Contact contact) throws IOException;

	/** Update a contact. */
	void update(Contact contact) throws IOException;

	/** Remove a contact. */
	void remove(Contact contact) throws IOException;

	/** Retrieve a contact by its ID. Return null if not found. */
	Contact get(long id) throws IOException;

	/** Retrieve a contact by name (current caseness does not matter). Return null if not found. */
	Contact get(String username) throws IOException;

	/** Retrieve a list of all or a subset of the available contacts restricted by offset limit. */
	ContactList list(long offset, long limit) throws IOException;

	/* Retrieve a contact list by id list. */
	ContactList list(LongList ids) throws IOException;

	/** The number of available contacts. */
	long size() throws IOException;

}
