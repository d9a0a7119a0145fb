/*
 * Declares the storage contract for Member records: setup, create, update and remove, lookup by id
 * or by Account, batch lookup for an AccountList, and three paged listings (by clan and Position,
 * by clan, and over all members), each paired with a size method over the same filter. Every
 * operation reports failure as IOException.
 */
package com.elvovex.lib.role.clan.store;

import com.elvovex.lib.role.clan.model.Clan;
import com.elvovex.lib.role.clan.model.Member;
import com.elvovex.lib.role.clan.model.MemberList;
import com.elvovex.lib.role.clan.model.Position;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.io.IOException;

public interface MemberDao {

	public void setup() throws IOException;


	public Member get(long id) throws IOException;
	
	public Member get(Account account) throws IOException;

	
	public MemberList list(Clan clan, Position position, long start, long size) throws IOException;
	
	public long size(Clan clan, Position position) throws IOException;
	

	public MemberList list(Clan clan, long start, long size) throws IOException;

	public long size(Clan clan) throws IOException;
	

	public MemberList list(AccountList accounts) throws IOException;
	
	
	public MemberList list(long start, long size) throws IOException;
	
	public long size() throws IOException;
	

	public void create(Member member) throws IOException;
	
	public void update(Member member) throws IOException;
	
	public void remove(Member member) throws IOException;
	
}
