/*
 * Declares the storage contract for Clan records: a setup step, create, update and remove, lookup
 * by numeric id or by name, batch lookup from id or name lists, paging by start offset and size,
 * and a total count, each reporting failure as IOException.
 */
package com.elvovex.lib.role.clan.store;

import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.base.type.list.StringList;
import com.elvovex.lib.role.clan.model.Clan;
import com.elvovex.lib.role.clan.model.ClanList;

import java.io.IOException;

public interface ClanDao {

	public void setup() throws IOException;
	
	public void create(Clan clan) throws IOException;
	public void update(Clan clan) throws IOException;
	public void remove(Clan clan) throws IOException;
	
	public Clan get(long id) throws IOException;
	
	public Clan get(String clan) throws IOException;
	
	public ClanList list(LongList ids) throws IOException;
	public ClanList list(StringList names) throws IOException;
	
	public ClanList list(long start, long size) throws IOException;

	public long size() throws IOException;
	
}
