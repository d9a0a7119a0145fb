/*
 * Checks permissions for clan write actions and passes every request on to the ClanLogic given to
 * the constructor. Read methods forward at once and do not consult the Logon. Write methods first
 * load the caller's own Member record from the logon's account. They then require a valid logon
 * and compare the caller's clan and Position with the target's. If any check fails, they throw a
 * ClanException whose message starts with an i18n key. The shared logic reached through this
 * control only changes once every check has passed.
 */
package com.elvovex.lib.role.clan.control.impl;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.base.type.list.StringList;
import com.elvovex.lib.role.clan.control.ClanControl;
import com.elvovex.lib.role.clan.control.ClanException;
import com.elvovex.lib.role.clan.control.ClanLogic;
import com.elvovex.lib.role.clan.model.Clan;
import com.elvovex.lib.role.clan.model.ClanList;
import com.elvovex.lib.role.clan.model.Member;
import com.elvovex.lib.role.clan.model.MemberList;
import com.elvovex.lib.role.clan.model.Petition;
import com.elvovex.lib.role.clan.model.PetitionList;
import com.elvovex.lib.role.clan.model.Portrait;
import com.elvovex.lib.role.clan.model.PortraitList;
import com.elvovex.lib.role.clan.model.Position;
import com.elvovex.lib.role.user.control.UserValidator;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

public class ClanLocalControl implements ClanControl {

	/**
	 * Decides whether a Logon is currently valid; every write method checks this before
	 * delegating.
	 */
	private UserValidator validator;
	private BitGroup restrictions;
	/**
	 * Does the real storage and lookup work; this class adds only the permission checks.
	 */
	private ClanLogic logic;

	public ClanLocalControl(UserValidator validator, BitGroup restrictions, ClanLogic logic) {
		this.validator = validator;
		this.restrictions = restrictions;
		this.logic = logic;
	}

	@Override
	public void create(Logon logon, String name, Account owner) throws ClanException, IOException {
		// A clan can only be created by a valid logon for its own account, so the owner argument
		// must equal the logon's account.
		if (!validator.valid(logon) || !logon.getAccount().equals(owner)) {
			throw new ClanException("error.NoPermissionToCreateClan[i18n]: No permission to create clan.");
		}
		
		// create
		this.logic.create(name, owner);
	}

	@Override
	public void rename(Logon logon, Clan clan) throws ClanException, IOException {
		// ensure we have the correct permission to do it
		Member actor = this.logic.getMember(logon.getAccount());
		// The caller's membership is loaded before the logon is validated. Only a member of this
		// same clan holding OWNER may rename it, so an ADMIN of the clan is refused.
		if (!validator.valid(logon) || !actor.getClan().equals(clan) || actor.getPosition() != Position.OWNER) {
			throw new ClanException("error.NoPermissionToRenameClan[i18n]: No permission to rename clan.");
		}
		
		// rename
		this.logic.rename(clan);
	}

	@Override
	public Clan getClan(Logon logon, long id) throws IOException {
		// No permission check: any caller, valid or not, gets the same result as the logic.
		return this.logic.getClan(id);
	}

	@Override
	public Clan getClan(Logon logon, String name) throws IOException {
		return this.logic.getClan(name);
	}

	@Override
	public ClanList getClanList(Logon logon, LongList ids) throws IOException {
		return this.logic.getClanList(ids);
	}

	@Override
	public ClanList getClanList(Logon logon, StringList names) throws IOException {
		return this.logic.getClanList(names);
	}

	@Override
	public ClanList getClanList(Logon logon, long start, long limit) throws IOException {
		return this.logic.getClanList(start, limit);
	}

	@Override
	public long getClanSize(Logon logon) throws IOException {
		return this.logic.getClanSize();
	}

	@Override
	public void updateMember(Logon logon, Member member) throws ClanException, IOException {
		// ensure we have the correct permission to do it
		Member actor = this.logic.getMember(logon.getAccount());
		Member target = this.logic.getMember(member.getAccount());
		// The target must already be a stored member. The caller's clan must match both the stored
		// target's clan and the clan in the submitted record, so an update cannot move someone
		// into another clan. Only OWNER may update.
		if (!validator.valid(logon) || target == null || !actor.getClan().equals(target.getClan()) 
				|| !actor.getClan().equals(member.getClan()) || actor.getPosition() != Position.OWNER) {
			throw new ClanException("error.NoPermissionToUpdateMember[i18n]: No permission to update member.");
		}
		
		// update
		this.logic.updateMember(member);
	}

	@Override
	public void removeMember(Logon logon, Member member) throws ClanException, IOException {
		// ensure we have the correct permission to do it
		Member actor = this.logic.getMember(logon.getAccount());
		Member target = this.logic.getMember(member.getAccount());
		// The owner may remove any member of the own clan, and any member may remove themselves.
		// For example, an ADMIN removing a different member fails, because the position is not
		// OWNER and the accounts differ.
		if (!validator.valid(logon) || target == null || !actor.getClan().equals(target.getClan()) || 
				!actor.getClan().equals(member.getClan()) || 
				(actor.getPosition() != Position.OWNER && !actor.getAccount().equals(member.getAccount()))) {
			throw new ClanException("error.NoPermissionToRemoveMember[i18n]: No permission to remove member.");
		}
		
		// remove
		this.logic.removeMember(member);
	}

	@Override
	public Member getMember(Logon logon, Account account) throws IOException {
		return this.logic.getMember(account);
	}

	@Override
	public MemberList getMemberList(Logon logon, AccountList accounts) throws IOException {
		return this.logic.getMemberList(accounts);
	}

	@Override
	public MemberList getMemberList(Logon logon, Clan clan, long start, long limit) throws IOException {
		return this.logic.getMemberList(clan, start, limit);
	}

	@Override
	public long getMemberSize(Logon logon, Clan clan) throws IOException {
		return this.logic.getMemberSize(clan);
	}

	@Override
	public MemberList getMemberList(Logon logon, Clan clan, Position position, long start, long limit) throws IOException {
		return this.logic.getMemberList(clan, position, start, limit);
	}

	@Override
	public long getMemberSize(Logon logon, Clan clan, Position position) throws IOException {
		return this.logic.getMemberSize(clan, position);
	}

	/**
	 * A petition can only be filed by a valid logon for the account named in the petition; no clan
	 * membership is checked here.
	 */
	@Override
	public void createPetition(Logon logon, Petition petition) throws ClanException, IOException {
		// ensure we have the correct permission to do it
		if (!validator.valid(logon) || !logon.getAccount().equals(petition.getAccount())) {
			throw new ClanException("error.NoPermissionToCreatePetition[i18n]: No permission to create petition.");
		}
		
		// create
		this.logic.createPetition(petition);
	}

	/**
	 * Only the petitioner may withdraw a petition, and only while it is not accepted.
	 */
	@Override
	public void removePetition(Logon logon, Petition petition) throws ClanException, IOException {
		// ensure we have the correct permission to do it
		if (!validator.valid(logon) || !logon.getAccount().equals(petition.getAccount()) || 
				(petition.isAccepted())) {
			throw new ClanException("error.NoPermissionToRemovePetition[i18n]: No permission to remove petition.");
		}
		
		// remove
		this.logic.removePetition(petition);
	}

	@Override
	public void handlePetition(Logon logon, Petition petition) throws ClanException, IOException {
		// ensure we have the correct permission to do it
		Member actor = this.logic.getMember(logon.getAccount());
		// The stored petition is searched in the caller's own clan for the petitioner's account,
		// so a petition to another clan is not found. The submitted petition, carrying its
		// accepted flag, is what reaches the logic, not the stored one.
		Petition stored = this.logic.getPetition(actor.getClan(), petition.getAccount());
		if (!validator.valid(logon) || stored == null || !actor.getClan().equals(petition.getClan()) || 
				(actor.getPosition() != Position.OWNER && actor.getPosition() != Position.ADMIN)) {
			throw new ClanException("error.NoPermissionToHandlePetition[i18n]: No permission to handle petition.");
		}
		
		// handle
		this.logic.handlePetition(petition);
	}

	@Override
	public Petition getPetition(Logon logon, Clan clan, Account account) throws IOException {
		return this.logic.getPetition(clan, account);
	}

	@Override
	public PetitionList getPetitionList(Logon logon, Clan clan, long start, long limit) throws IOException {
		return this.logic.getPetitionList(clan, start, limit);
	}

	@Override
	public long getPetitionSize(Logon logon, Clan clan) throws IOException {
		return this.logic.getPetitionSize(clan);
	}

	@Override
	public PetitionList getPetitionList(Logon logon, Account account, long start, long limit) throws IOException {
		return this.logic.getPetitionList(account, start, limit);
	}

	@Override
	public long getPetitionSize(Logon logon, Account account) throws IOException {
		return this.logic.getPetitionSize(account);
	}

	@Override
	public Portrait getPortrait(Logon logon, Clan clan) throws IOException {
		return this.logic.getPortrait(clan);
	}

	@Override
	public PortraitList getPortraitList(Logon logon, ClanList clans) throws IOException {
		return this.logic.getPortraitList(clans);
	}

	@Override
	public void updatePortrait(Logon logon, Portrait portrait) throws ClanException, IOException {
		// ensure we have the correct permission to do it
		Member actor = this.logic.getMember(logon.getAccount());
		// The portrait's id is compared with the caller's clan id, so portraits are keyed by clan
		// id. Only the OWNER may change it.
		if (!validator.valid(logon) || actor.getClan().getId() != portrait.getId() || actor.getPosition() != Position.OWNER) {
			throw new ClanException("error.NoPermissionToUpdatePortrait[i18n]: No permission to update portrait.");
		}
		
		// update
		this.logic.updatePortrait(portrait);
	}

}
