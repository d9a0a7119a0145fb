package com.elvovex.lib.role.clan.control;

import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.base.type.list.StringList;
import com.elvovex.lib.role.clan.model.Clan;
import com.elvovex.lib.role.clan.model.ClanList;
import com.elvovex.lib.role.clan.model.Member;
import com.elvovex.lib.role.clan.model.MemberList;
import com.elvovex.lib.role.clan.model.Petition;
import com.elvovex.lib.role.clan.model.PetitionList;
import com.elvovex.lib.role.clan.model.Portrait;
import com.elvovex.lib.role.clan.model.PortraitList;
import com.elvovex.lib.role.clan.model.Position;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.io.IOException;

/**
 * The database adapter for clans.
 * 
 * @see com.elvovex.lib.base.db.TransactionManager
 */
public interface ClanAdapter {

	/**
	 * Creates a clan with the given user as the owner.
	 */
	public Clan create(String name, Account owner) throws ClanException, IOException;

	/**
	 * Changes the name of the given clan.
	 */
	public void rename(Clan clan) throws ClanException, IOException;

	/**
	 * Returns the clan with the given identifier or <code>null</code> if it does not exist.
	 */
	public Clan getClan(long id) throws IOException;

	/**
	 * Returns the clan with the given name or <code>null</code> if it does not exist.
	 */
	public Clan getClan(String name) throws IOException;
	
	/**
	 * Returns the clans with the identifiers given.
	 */
	public ClanList getClanList(LongList ids) throws IOException;

	/**
	 * Returns the clans with the names given.
	 */
	public ClanList getClanList(StringList names) throws IOException;

	/**
	 * Returns the clans limited by start and limit.
	 */
	public ClanList getClanList(long start, long limit) throws IOException;

	/**
	 * Gets the total number of clans in the system.
	 */
	public long getClanSize() throws IOException;

	/**
	 * Updates the given member's profile on his/her clan.
	 */
	public void updateMember(Member member) throws ClanException, IOException;
	
	/**
	 * Removes the given member from his/her clan.
	 */
	public void removeMember(Member member) throws ClanException, IOException;
	
	/**
	 * Returns the given user's clan membership.
	 */
	public Member getMember(Account account) throws IOException;
	
	/**
	 * Returns the memberships of the given users.
	 */
	public MemberList getMemberList(AccountList accounts) throws IOException;

	/**
	 * Returns the clan's membership.
	 */
	public MemberList getMemberList(Clan clan, long start, long limit) throws IOException;
	
	/**
	 * Returns the number of members for the given clan.
	 */
	public long getMemberSize(Clan clan) throws IOException;

	/**
	 * Returns the clan's membership by rank.
	 */
	public MemberList getMemberList(Clan clan, Position position, long start, long limit) throws IOException;
	
	/**
	 * Returns the number of members for the given clan and rank.
	 */
	public long getMemberSize(Clan clan, Position position) throws IOException;
	
	/**
	 * Files the given petition to the clan.
	 */
	public void createPetition(Petition petition) throws ClanException, IOException;
	
	/**
	 * Removes the given petition.
	 */
	public void removePetition(Petition petition) throws ClanException, IOException;

	/**
	 * Handles the given petition.
	 */
	public void handlePetition(Petition petition) throws ClanException, IOException;
	
	/**
	 * Clears away the old petitions filed earlier than the given date.
	 */
	public void clearPetitions(DateTime cap) throws ClanException, IOException;

	/**
	 * Returns the petition filed by the given account to a clan or <code>null</code> if it does not exist.
	 */
	public Petition getPetition(Clan clan, Account account) throws IOException;

	/**
	 * Returns the clan's petitions.
	 */
	public PetitionList getPetitionList(Clan clan, long start, long limit) throws IOException;
	
	/**
	 * Returns the total number of petitions for the given clan.
	 */
	public long getPetitionSize(Clan clan) throws IOException;

	/**
	 * Returns the petitions filed by the given account.
	 */
	public PetitionList getPetitionList(Account account, long start, long limit) throws IOException;
	
	/**
	 * Returns the total number of petitions filed by the given account.
	 */
	public long getPetitionSize(Account account) throws IOException;
	
	/**
	 * Returns the clan's portrait or <code>null</code> if it does not exist.
	 */
	public Portrait getPortrait(Clan clan) throws IOException;
	
	/**
	 * Returns the portraits for the given clans.
	 */
	public PortraitList getPortraitList(ClanList clans) throws IOException;

	/**
	 * Updates the clan portrait.
	 */
	public void updatePortrait(Portrait portrait) throws ClanException, IOException;

}
