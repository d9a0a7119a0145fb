package com.elvovex.lib.role.clan.control;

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
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * This is the clan service. Every call takes the logon of the caller.
 * 
 * @see com.elvovex.lib.role.user.control.UserControl
 */
public interface ClanControl {

	/**
	 * Creates a clan with the given user as the owner.
	 */
	public void create(Logon logon, String name, Account owner) throws ClanException, IOException;

	/**
	 * Changes the name of the given clan.
	 */
	public void rename(Logon logon, Clan clan) throws ClanException, IOException;

	/**
	 * Returns the clan with the given identifier or <code>null</code> if it does not exist.
	 */
	public Clan getClan(Logon logon, long id) throws IOException;

	/**
	 * Returns the clan with the given name or <code>null</code> if it does not exist.
	 */
	public Clan getClan(Logon logon, String name) throws IOException;
	
	/**
	 * Returns the clans with the identifiers given.
	 */
	public ClanList getClanList(Logon logon, LongList ids) throws IOException;

	/**
	 * Returns the clans with the names given.
	 */
	public ClanList getClanList(Logon logon, StringList names) throws IOException;

	/**
	 * Returns the clans limited by start and limit.
	 */
	public ClanList getClanList(Logon logon, long start, long limit) throws IOException;

	/**
	 * Gets the total number of clans in the system.
	 */
	public long getClanSize(Logon logon) throws IOException;

	/**
	 * Updates the given member's profile on his/her clan.
	 */
	public void updateMember(Logon logon, Member member) throws ClanException, IOException;
	
	/**
	 * Removes the given member from his/her clan.
	 */
	public void removeMember(Logon logon, Member member) throws ClanException, IOException;
	
	/**
	 * Returns the given user's clan membership.
	 */
	public Member getMember(Logon logon, Account account) throws IOException;
	
	/**
	 * Returns the memberships of the given users.
	 */
	public MemberList getMemberList(Logon logon, AccountList accounts) throws IOException;

	/**
	 * Returns the clan's membership.
	 */
	public MemberList getMemberList(Logon logon, Clan clan, long start, long limit) throws IOException;
	
	/**
	 * Returns the number of members for the given clan.
	 */
	public long getMemberSize(Logon logon, Clan clan) throws IOException;

	/**
	 * Returns the clan's membership by rank.
	 */
	public MemberList getMemberList(Logon logon, Clan clan, Position position, long start, long limit) throws IOException;
	
	/**
	 * Returns the number of members for the given clan and rank.
	 */
	public long getMemberSize(Logon logon, Clan clan, Position position) throws IOException;
	
	/**
	 * Files the given petition to the clan.
	 */
	public void createPetition(Logon logon, Petition petition) throws ClanException, IOException;
	
	/**
	 * Removes the given petition.
	 */
	public void removePetition(Logon logon, Petition petition) throws ClanException, IOException;

	/**
	 * Handles the given petition.
	 */
	public void handlePetition(Logon logon, Petition petition) throws ClanException, IOException;
	
	/**
	 * Returns the petition filed by the given account to a clan or <code>null</code> if it does not exist.
	 */
	public Petition getPetition(Logon logon, Clan clan, Account account) throws IOException;

	/**
	 * Returns the clan's petitions.
	 */
	public PetitionList getPetitionList(Logon logon, Clan clan, long start, long limit) throws IOException;
	
	/**
	 * Returns the total number of petitions for the given clan.
	 */
	public long getPetitionSize(Logon logon, Clan clan) throws IOException;

	/**
	 * Returns the petitions filed by the given account.
	 */
	public PetitionList getPetitionList(Logon logon, Account account, long start, long limit) throws IOException;
	
	/**
	 * Returns the total number of petitions filed by the given account.
	 */
	public long getPetitionSize(Logon logon, Account account) throws IOException;
	
	/**
	 * Returns the clan's portrait or <code>null</code> if it does not exist.
	 */
	public Portrait getPortrait(Logon logon, Clan clan) throws IOException;
	
	/**
	 * Returns the portraits for the given clans.
	 */
	public PortraitList getPortraitList(Logon logon, ClanList clans) throws IOException;

	/**
	 * Updates the clan portrait.
	 */
	public void updatePortrait(Logon logon, Portrait portrait) throws ClanException, IOException;
	
}
