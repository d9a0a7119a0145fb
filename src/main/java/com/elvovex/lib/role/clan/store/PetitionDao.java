/*
 * Declares the storage contract for Petition records: setup, create, update and remove, lookup by
 * id or by a Clan and Account pair, and paged listings by clan, by account or over all petitions,
 * each with a matching size count. It also declares two bulk clear operations, one keyed by an
 * Account and one by a DateTime. Every operation reports failure as IOException.
 */
package com.elvovex.lib.role.clan.store;

import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.role.clan.model.Clan;
import com.elvovex.lib.role.clan.model.Petition;
import com.elvovex.lib.role.clan.model.PetitionList;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;

public interface PetitionDao {

	public void setup() throws IOException;


	public Petition get(long id) throws IOException;
	
	public Petition get(Clan clan, Account account) throws IOException;
	
	
	public PetitionList list(Clan clan, long start, long size) throws IOException;
	
	public long size(Clan clan) throws IOException;
	

	public PetitionList list(Account account, long start, long size) throws IOException;

	public long size(Account account) throws IOException;
	

	public PetitionList list(long start, long size) throws IOException;
	
	public long size() throws IOException;
	

	public void create(Petition petition) throws IOException;
	
	public void update(Petition petition) throws IOException;
	
	public void remove(Petition petition) throws IOException;
	
	
	public void clear(Account account) throws IOException;
	
	public void clear(DateTime date) throws IOException;
	
}
