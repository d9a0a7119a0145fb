/*
 * Declares the storage contract for Portrait records: setup, create, update and remove, lookup by
 * id or by a LongList of ids, paging by start offset and size, and a total count, each failing
 * with IOException.
 */
package com.elvovex.lib.role.clan.store;

import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.role.clan.model.Portrait;
import com.elvovex.lib.role.clan.model.PortraitList;

import java.io.IOException;

public interface PortraitDao {

	public void setup() throws IOException;
	
	public void create(Portrait portrait) throws IOException;
	public void update(Portrait portrait) throws IOException;
	public void remove(Portrait portrait) throws IOException;
	
	public Portrait get(long id) throws IOException;
	
	public PortraitList list(LongList ids) throws IOException;

	public PortraitList list(long start, long size) throws IOException;
	
	public long size() throws IOException;
	
}
