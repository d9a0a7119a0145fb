package com.elvovex.lib.role.clan.control.impl;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.base.type.list.StringList;
import com.elvovex.lib.role.clan.control.ClanAdapter;
import com.elvovex.lib.role.clan.control.ClanException;
import com.elvovex.lib.role.clan.model.Clan;
import com.elvovex.lib.role.clan.model.ClanList;
import com.elvovex.lib.role.clan.model.Member;
import com.elvovex.lib.role.clan.model.MemberList;
import com.elvovex.lib.role.clan.model.Petition;
import com.elvovex.lib.role.clan.model.PetitionList;
import com.elvovex.lib.role.clan.model.Portrait;
import com.elvovex.lib.role.clan.model.PortraitList;
import com.elvovex.lib.role.clan.model.Position;
import com.elvovex.lib.role.clan.store.ClanDao;
import com.elvovex.lib.role.clan.store.MemberDao;
import com.elvovex.lib.role.clan.store.PetitionDao;
import com.elvovex.lib.role.clan.store.PortraitDao;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.store.AccountDao;

import java.io.IOException;

/**
 * Clan logic running directly on the DAOs; several methods fill in linked accounts or clans after
 * a bulk lookup instead of one query per row.
 */
public final class ClanLocalAdapter implements ClanAdapter {
	
	// daos
	private ClanDao clanDao;
	private AccountDao accountDao;
	private MemberDao memberDao;
	private PetitionDao petitionDao;
	private PortraitDao portraitDao;
	
	public ClanLocalAdapter(ClanDao clanDao, AccountDao accountDao, MemberDao memberDao, PetitionDao petitionDao, PortraitDao portraitDao) {
		this.clanDao = clanDao;
		this.accountDao = accountDao;
		this.memberDao = memberDao;
		this.petitionDao = petitionDao;
		this.portraitDao = portraitDao;
	}
	
	/**
	 * Create a new clan with the passed name and setting the given account
	 * as owner of the clan. Also, any pending petitions to join a clan are
	 * removed for the given account.
	 * @param name is the name of the new clan.
	 * @param owner is the account to become owner of the clan.
	 * @return the created clan.
	 */
	public final Clan create(String name, Account owner) throws ClanException, IOException {
		// The name check and the later create are separate calls, so two concurrent creates with
		// the same name can both pass this test.
		if (clanDao.get(name) != null) {
			throw new ClanException("error.NameAlreadyTaken[i18n]: The name is already taken.");
		}

		Clan clan = new Clan();
		clan.setName(name);
		
		// we create a new portrait, too
		Portrait portrait = new Portrait();
    	portrait.setPreferences(new BitGroup());
    	portrait.setCreation(new DateTime());

		// The clan must be created first because the portrait shares its id, which is known only
		// after this call.
		clanDao.create(clan);
		
    	// get the ids
    	long id = clan.getId();
    	portrait.setId(id);

    	// save the portrait
    	portraitDao.create(portrait);
    	
		// naming an owner
		Member member = memberDao.get(owner);
		// An account can belong to only one clan, so founding a clan drops any previous membership
		// first.
		if (member != null) memberDao.remove(member);
		
		Member member2 = new Member();
		member2.setAccount(owner);
		member2.setClan(clan);
		member2.setPosition(Position.OWNER);
		member2.setTitle(null);
		memberDao.create(member2);
		// Once the owner is in a clan, their open petitions to other clans are dropped.
		petitionDao.clear(owner);
		
		return clan;
	}
	
	/**
	 * Update clan to a new name.
	 * @param clan is the clan to be update with the new name.
	 */
	public final void rename(Clan clan) throws ClanException, IOException {
		clanDao.update(clan);
	}
	
	/**
	 * Returns a clan, given its id.
	 * @param id is the id the clan has.
	 * @return the clan.
	 */
	public final Clan getClan(long id) throws IOException {
		return clanDao.get(id);
	}
	
	/**
	 * Returns a clan, given its name.
	 * @param name is the name the clan has.
	 * @return a clan, or null if no such clan exists.
	 */
	public final Clan getClan(String name) throws IOException {
		return clanDao.get(name);
	}
	
	/**
	 * Returns a list of clans, given a list of ids.
	 * @param ids is the list of ids the clans have.
	 * @return a list of clans.
	 */
	public final ClanList getClanList(LongList ids) throws IOException {
		return clanDao.list(ids);
	}
	
	/**
	 * Returns a list of clans, given a list of names.
	 * @param names is the list of names the clans have.
	 * @return a list of clans.
	 */
	public final ClanList getClanList(StringList names) throws IOException {
		return clanDao.list(names);
	}
	
	/**
	 * Returns a list of clans in a given range,
	 * i.e. list of all clans from the DAO.
	 * @param start is the start position.
	 * @param limit is the limit of clans to return
	 * after the start position.
	 * @return a list of clans in the given range.
	 */
	public final ClanList getClanList(long start, long limit) throws IOException {
		return clanDao.list(start, limit);
	}
	
	/**
	 * Returns the number of clans.
	 * @return the number of clans.
	 */
	public final long getClanSize() throws IOException {
		return clanDao.size();
	}
	
	/**
	 * Update a member of a clan as specified by the
	 * member parameter.
	 * @param member is the member to be updated.
	 */
	public final void updateMember(Member member) throws ClanException, IOException {
		memberDao.update(member);
	}
	
	/**
	 * Remove a member from a clan as specified by the
	 * member parameter.
	 * @param member is the member to be removed.
	 */
	public final void removeMember(Member member) throws ClanException, IOException {
		memberDao.remove(member);
	}
	
	/**
	 * Returns a member of a clan, given a account.
	 * @param account is the account the member is.
	 * @return the member, or null if the account is not a member.
	 */
	public final Member getMember(Account account) throws IOException {
		Member member = memberDao.get(account);
		// The member row holds only the clan id; the full clan is loaded here so the caller gets a
		// filled-in clan.
		if (member != null) member.setClan(clanDao.get(member.getClan().getId()));
		return member;
	}
	
	/**
	 * Returns a list of members as specified by the
	 * list of accounts. In addition to each member
	 * its associated clan is returned. If an
	 * account is not a member, a null is given
	 * at the position of that specific account.
	 * @param accounts is the list of accounts of the members to return.
	 * @return the list of members.
	 */
	public final MemberList getMemberList(AccountList accounts) throws IOException {
		// The DAO result may skip non-members and need not follow the input order, hence the
		// alignment below.
		MemberList members = memberDao.list(accounts);
		
		// align.
		MemberList memberList = new MemberList();
		// Result has one slot per account in input order, null where the account has no
		// membership; e.g. accounts [7, 9, 4] with only 9 a member give [null, m9, null].
		for (int i=0; i<accounts.size(); i++) {
			long id = accounts.get(i).getId();
			Member member = null;
			for (int k=0; k<members.size(); k++) {
				if (members.get(k).getAccount().getId() == id) {
					// match.
					member = members.get(k);
					// The matched member gets the caller's account object, replacing the one the
					// DAO supplied.
					member.setAccount(accounts.get(i));
				}
			}
			memberList.add(member);
		}
		
		// get the clan ids (make a unique list)
		LongList ids = new LongList();
		for (int i=0; i<memberList.size(); i++) {
			Member member = memberList.get(i);
			if (member != null) {
				long id = member.getClan().getId();
				if (!ids.contains(id)) {
					ids.add(id);
				}
			}
		}

		// get the clans
		ClanList clans = clanDao.list(ids);
		
		// match the clans
		for (int i=0; i<memberList.size(); i++) {
			Member member = memberList.get(i);
			if (member != null) {
				long id = member.getClan().getId();
				Clan clan = null;
				for (int k=0; k<clans.size(); k++) {
					if (clans.get(k).getId() == id) clan = clans.get(k);
				}
				// If the clan lookup did not return this id, the member's clan becomes null.
				member.setClan(clan);
			}
		}

		return memberList;
	}
	
	/**
	 * Returns a list of members of a given clan,
	 * i.e. list of all members from the DAO.
	 * @param clan is the clan to get members from.
	 * @param start is the start position.
	 * @param limit is the limit of members to return
	 * after the start position.
	 * @return a list of members in the given range.
	 */
	public final MemberList getMemberList(Clan clan, long start, long limit) throws IOException {
		MemberList memberList = memberDao.list(clan, start, limit);
		
		// get the accounts
		LongList ids = new LongList();
		for (int i=0; i<memberList.size(); i++) {
			long id = memberList.get(i).getAccount().getId();
			if (!ids.contains(id)) ids.add(id);
		}
		// Accounts are fetched in one bulk call and matched by id; an id the account DAO does not
		// return leaves the member's account null.
		AccountList accounts = accountDao.list(ids);
		
		// match the accounts
		for (int i=0; i<memberList.size(); i++) {
			Member member = memberList.get(i);
			long id = member.getAccount().getId();
			Account account = null;
			for (int k=0; k<accounts.size(); k++) {
				if (accounts.get(k).getId() == id) account = accounts.get(k);
			}
			member.setAccount(account);
		}
		
		return memberList;
	}
	
	/**
	 * Returns the number of members of the given clan.
	 * @param clan is the clan to get the member size from.
	 * @return the number of members.
	 */
	public final long getMemberSize(Clan clan) throws IOException {
		return memberDao.size(clan);
	}
	
	/**
	 * Returns a list of members of a given clan,
	 * filtered for a position. I.e. list of all 
	 * members from the DAO that match the given position.
	 * @param clan is the clan to get members from.
	 * @param position is the position to filter for.
	 * @param start is the start position.
	 * @param limit is the limit of members to return
	 * after the start position.
	 * @return a list of members in the given range.
	 */
	public final MemberList getMemberList(Clan clan, Position position, long start, long limit) throws IOException {
		MemberList memberList = memberDao.list(clan, position, start, limit);
		
		// get the accounts
		LongList ids = new LongList();
		for (int i=0; i<memberList.size(); i++) {
			long id = memberList.get(i).getAccount().getId();
			if (!ids.contains(id)) ids.add(id);
		}
		AccountList accounts = accountDao.list(ids);
		
		// match the accounts
		for (int i=0; i<memberList.size(); i++) {
			Member member = memberList.get(i);
			long id = member.getAccount().getId();
			Account account = null;
			for (int k=0; k<accounts.size(); k++) {
				if (accounts.get(k).getId() == id) account = accounts.get(k);
			}
			member.setAccount(account);
		}
		
		return memberList;
	}
	
	/**
	 * Returns the number of members of the given clan
	 * and with the specified position.
	 * @param clan is the clan to get the member size from.
	 * @param position is the position to filter for.
	 * @return the number of members.
	 */
	public final long getMemberSize(Clan clan, Position position) throws IOException {
		return memberDao.size(clan, position);
	}
	
	/**
	 * Creates a petition for a clan.
	 * @param petition is the petition to be created.
	 */
	public final void createPetition(Petition petition) throws ClanException, IOException {
		petitionDao.create(petition);
	}
	
	/**
	 * Remove a petition for a clan.
	 * @param petition is the petition to be removed.
	 */
	public final void removePetition(Petition petition) throws ClanException, IOException {
		petitionDao.remove(petition);
	}
	
	/**
	 * Handle a petition (accept or reject).
	 * If accepted, the account becomes a member of the clan.
	 * @param petition is the petition to be handled.
	 */
	public final void handlePetition(Petition petition) throws ClanException, IOException {
		petition.setResponseTime(new DateTime());
		petitionDao.update(petition);
		
		// The response time and decision are saved for both outcomes; only an accepted petition
		// changes membership.
		if (petition.isAccepted()) {
			Member member = memberDao.get(petition.getAccount());
			// Joining a new clan ends any existing membership, including ownership of another
			// clan.
			if (member != null) memberDao.remove(member);
			
			// create new member
			Member member2 = new Member();
			member2.setAccount(petition.getAccount());
			member2.setClan(petition.getClan());
			// A member who joins through a petition gets no position and no title.
			member2.setPosition(null);
			member2.setTitle(null);
			memberDao.create(member2);

			// clear all further petitions
			petitionDao.clear(petition.getAccount());
		}
	}
	
	@Override
	public void clearPetitions(DateTime cap) throws ClanException, IOException {
		petitionDao.clear(cap);
	}
	
	/**
	 * Returns the petition of an account to a clan, if it exists.
	 * @param clan is the clan for which this action is done.
	 * @param account is the account the petition was done for.
	 * @return the found petition, if it exists. Otherwise null is returned.
	 */
	public final Petition getPetition(Clan clan, Account account) throws IOException {
		return petitionDao.get(clan, account);
	}
	
	/**
	 * Returns a list of petitions for a clan in a given range,
	 * i.e. list of all petitions from the DAO.
	 * @param clan is the clan for which this action is done.
	 * @param start is the start position.
	 * @param limit is the limit of petitions to return
	 * after the start position.
	 * @return a list of petitions in the given range.
	 */
	public final PetitionList getPetitionList(Clan clan, long start, long limit) throws IOException {
		PetitionList petitionList = petitionDao.list(clan, start, limit);
		
		// get the accounts
		LongList ids = new LongList();
		// Same dedupe and bulk-match pattern as the member lists; unmatched petitions end up with
		// a null account.
		for (int i=0; i<petitionList.size(); i++) {
			long id = petitionList.get(i).getAccount().getId();
			if (!ids.contains(id)) ids.add(id);
		}
		AccountList accounts = accountDao.list(ids);
		
		// match the accounts
		for (int i=0; i<petitionList.size(); i++) {
			Petition petition = petitionList.get(i);
			long id = petition.getAccount().getId();
			Account account = null;
			for (int k=0; k<accounts.size(); k++) {
				if (accounts.get(k).getId() == id) account = accounts.get(k);
			}
			petition.setAccount(account);
		}
		
		return petitionList;
	}
	
	/**
	 * Returns the number of petitions for the given clan.
	 * @param clan is the clan to get the petition size from.
	 * @return the number of petitions.
	 */
	public final long getPetitionSize(Clan clan) throws IOException {
		return petitionDao.size(clan);
	}
	
	/**
	 * Returns a list of petitions for an accounts in a given range,
	 * i.e. list of all petitions from the DAO.
	 * @param account is the account for which this action is done.
	 * @param start is the start position.
	 * @param limit is the limit of petitions to return
	 * after the start position.
	 * @return a list of petitions in the given range.
	 */
	public final PetitionList getPetitionList(Account account, long start, long limit) throws IOException {
		PetitionList petitionList = petitionDao.list(account, start, limit);
		
		// get the clans
		LongList ids = new LongList();
		for (int i=0; i<petitionList.size(); i++) {
			long id = petitionList.get(i).getClan().getId();
			if (!ids.contains(id)) ids.add(id);
		}
		ClanList clans = clanDao.list(ids);
		
		// match the clans
		for (int i=0; i<petitionList.size(); i++) {
			Petition petition = petitionList.get(i);
			long id = petition.getClan().getId();
			Clan clan = null;
			for (int k=0; k<clans.size(); k++) {
				if (clans.get(k).getId() == id) clan = clans.get(k);
			}
			petition.setClan(clan);
		}
		
		return petitionList;
	}
	
	/**
	 * Returns the number of petitions for the given account.
	 * @param account is the account to get the petition size from.
	 * @return the number of petitions.
	 */
	public final long getPetitionSize(Account account) throws IOException {
		return petitionDao.size(account);
	}

	/**
	 * Gets the portrait of a clan.
	 * @param clan is the clan to get the portrait from.
	 * @return the clan portrait.
	 */
	public final Portrait getPortrait(Clan clan) throws IOException {
		// The portrait is keyed by the clan id, since create gives both the same id.
		return portraitDao.get(clan.getId());
	}
	
	/**
	 * Returns a list of portraits as specified by the
	 * list of clans. If a clan has no portrait, null
	 * is inserted into the result list.
	 * @param clans is the clans to get the portraits from for each element.
	 * @return the list of portraits.
	 */
	public final PortraitList getPortraitList(ClanList clans) throws IOException {
		// get the unique ids
		LongList ids = new LongList();
		// Duplicate clans in the input are fetched once but still get their own slot in the
		// result.
		for (int i=0; i<clans.size(); i++) {
			long id = clans.get(i).getId();
			if (!ids.contains(id)) ids.add(id);
		}

		// get the matching portraits
		PortraitList list = portraitDao.list(ids);
		PortraitList matching = new PortraitList();
		// The output follows the input clan order one-to-one; e.g. clans [3, 5, 3] yield [p3, p5,
		// p3], with null where no portrait exists.
		for (int i=0; i<clans.size(); i++) {
			long id = clans.get(i).getId();
			Portrait item = null;
			for (int k=0; k<list.size(); k++) {
				if (list.get(k).getId() == id) {
					item = list.get(k);
					break;
				}
			}
			matching.add(item);
		}

		return matching;
	}
	
	/**
	 * Updates the portrait of a clan.
	 * @param portrait is the clan portrait to be updated.
	 */
	public final void updatePortrait(Portrait portrait) throws ClanException, IOException {
		portraitDao.update(portrait);
	}
	
}
