package com.elvovex.lib.role.user.store;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.role.user.model.Security;
import com.elvovex.lib.role.user.model.SecurityList;

import java.io.IOException;

/** A DAO for account security records. */
public interface SecurityDao {

	/** Setup all necessary tables. */
	void setup() throws IOException;

	/** Create a security record. */
	public void create(Security security) throws IOException;

	/** Retrieve a security record. */
	public Security get(long id) throws IOException;

	/** Update a security record. */
	public void update(Security security) throws IOException;

	/** Remove a security record. */
	public void remove(Security security) throws IOException;

	/** The number of available security records. */
	public long size() throws IOException;

	/* The number of available security records for the given role. */
	public long size(BitGroup role) throws IOException;

	/** Retrieve a list of security records for the given role restricted by offset and limit. */
	SecurityList list(BitGroup role, long offset, long limit) throws IOException;

	/** Retrieve a list of security records by the given IDs. */
	SecurityList list(LongList ids) throws IOException;

}
