/*
 * Acts for the current session: every clan, member, petition and portrait call is forwarded to
 * ClanControl with the session's logon, so callers never supply a logon themselves. Votes and
 * walls go through the vote and wall controls, keyed by clan id, with the session account as the
 * voter. Petitions are built here from the session account before they are sent, and clan creation
 * always makes the session account the owner.
 */
package com.elvovex.lib.role.clan.control;

import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.list.IntList;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.base.type.list.StringList;
import com.elvovex.lib.comm.vote.control.VoteControl;
import com.elvovex.lib.comm.vote.control.VoteException;
import com.elvovex.lib.comm.vote.model.Vote;
import com.elvovex.lib.comm.vote.model.VoteList;
import com.elvovex.lib.comm.wall.control.WallControl;
import com.elvovex.lib.comm.wall.control.WallManager;
import com.elvovex.lib.role.clan.model.Clan;
import com.elvovex.lib.role.clan.model.ClanList;
import com.elvovex.lib.role.clan.model.Member;
import com.elvovex.lib.role.clan.model.MemberList;
import com.elvovex.lib.role.clan.model.Petition;
import com.elvovex.lib.role.clan.model.PetitionList;
import com.elvovex.lib.role.clan.model.Portrait;
import com.elvovex.lib.role.clan.model.PortraitList;
import com.elvovex.lib.role.clan.model.Position;
import com.elvovex.lib.role.user.control.UserSession;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.io.IOException;

/**
 * The client-side clan manager working on behalf of the session's logon.
 */
public class ClanManager {

	// required components for the client
	private ClanControl control;
	private UserSession session;
	private WallControl wallControl;
	private VoteControl voteControl;
	
	public ClanManager(ClanControl control, UserSession session, WallControl wallControl, VoteControl voteControl) {
		this.control = control;
		this.session = session;
		this.wallControl = wallControl;
		this.voteControl = voteControl;
	}
	
	/**
	 * Read from the session on every call rather than cached, so it follows whoever is logged on
	 * at that moment.
	 */
	public Account getAccount() {
		return session.getLogon().getAccount();
	}

	/**
	 * Returns a new WallManager on each call, bound to this session and the clan's id.
	 */
	public WallManager getWallManager(Clan clan) {
		return new WallManager(wallControl, session, clan.getId());
	}

	/**
	 * Records the session account's choice on the vote identified by the clan's id.
	 */
	public void setChoice(Clan clan, int choice) throws VoteException, IOException {
		voteControl.setChoice(session.getLogon(), this.getAccount(), clan.getId(), choice);
	}
	
	public int getChoice(Clan clan) throws IOException {
		return voteControl.getChoice(session.getLogon(), this.getAccount(), clan.getId());
	}

	/**
	 * Collects the clan ids without duplicates, in first-seen order, before one batch call; for
	 * clans with ids 5, 7 and 5 the request carries only 5 and 7.
	 */
	public IntList getChoiceList(ClanList clans) throws IOException {
		LongList ids = new LongList();
		for (int i=0; i<clans.size(); i++) {
			long id = clans.get(i).getId();
			if (!ids.contains(id)) {
				ids.add(id);
			}
		}
		return voteControl.getChoiceList(session.getLogon(), this.getAccount(), ids);
	}

	public Vote getVote(Clan clan) throws IOException {
		return voteControl.getVote(session.getLogon(), clan.getId());
	}

	/**
	 * Collects ids the same way as getChoiceList, but looks up votes with no account given.
	 */
	public VoteList getVoteList(ClanList clans) throws IOException {
		LongList ids = new LongList();
		for (int i=0; i<clans.size(); i++) {
			long id = clans.get(i).getId();
			if (!ids.contains(id)) {
				ids.add(id);
			}
		}
		return voteControl.getVoteList(session.getLogon(), ids);
	}

	/**
	 * The session's own account becomes the owner; this manager offers no way to create a clan for
	 * another account.
	 */
	public void create(String name) throws ClanException, IOException {
		control.create(session.getLogon(), name, session.getLogon().getAccount());
	}

	public void rename(Clan clan) throws ClanException, IOException {
		control.rename(session.getLogon(), clan);
	}

	public Clan getClan(long id) throws IOException {
		return control.getClan(session.getLogon(), id);
	}

	public Clan getClan(String name) throws IOException {
		return control.getClan(session.getLogon(), name);
	}

	public ClanList getClanList(LongList ids) throws IOException {
		return control.getClanList(session.getLogon(), ids);
	}
	
	public ClanList getClanList(StringList names) throws IOException {
		return control.getClanList(session.getLogon(), names);
	}

	public ClanList getClanList(long start, long limit) throws IOException {
		return control.getClanList(session.getLogon(), start, limit);
	}

	public long getClanSize() throws IOException {
		return control.getClanSize(session.getLogon());
	}

	/**
	 * The member's fields, including the position, are sent as the caller set them.
	 */
	public void updateMember(Member member) throws ClanException, IOException {
		control.updateMember(session.getLogon(), member);
	}

	public void removeMember(Member member) throws ClanException, IOException {
		control.removeMember(session.getLogon(), member);
	}

	public Member getMember(Account account) throws IOException {
		return control.getMember(session.getLogon(), account);
	}

	public MemberList getMemberList(AccountList accounts) throws IOException {
		return control.getMemberList(session.getLogon(), accounts);
	}

	public MemberList getMemberList(Clan clan, long start, long limit) throws IOException {
		return control.getMemberList(session.getLogon(), clan, start, limit);
	}

	public long getMemberSize(Clan clan) throws IOException {
		return control.getMemberSize(session.getLogon(), clan);
	}

	public MemberList getMemberList(Clan clan, Position position, long start, long limit) throws IOException {
		return control.getMemberList(session.getLogon(), clan, position, start, limit);
	}

	public long getMemberSize(Clan clan, Position position) throws IOException {
		return control.getMemberSize(session.getLogon(), clan, position);
	}

	/**
	 * Fills in the clan, the session account, a newly constructed DateTime as the request time,
	 * and the request text, then sends the petition; the same object is returned to the caller.
	 */
	public Petition createPetition(Clan clan, String request) throws ClanException, IOException {
		Petition petition = new Petition();
		petition.setClan(clan);
		petition.setAccount(this.getAccount());
		petition.setRequestTime(new DateTime());
		petition.setRequest(request);
		control.createPetition(session.getLogon(), petition);
		return petition;
	}
	
	public void removePetition(Petition petition) throws ClanException, IOException {
		control.removePetition(session.getLogon(), petition);
	}

	/**
	 * Sends the petition as given, so any decision it carries, such as its accepted state, must be
	 * set by the caller before this call.
	 */
	public void handlePetition(Petition petition) throws ClanException, IOException {
		control.handlePetition(session.getLogon(), petition);
	}

	public Petition getPetition(Clan clan, Account account) throws IOException {
		return control.getPetition(session.getLogon(), clan, account);
	}

	public PetitionList getPetitionList(Clan clan, long start, long limit) throws IOException {
		return control.getPetitionList(session.getLogon(), clan, start, limit);
	}

	public long getPetitionSize(Clan clan) throws IOException {
		return control.getPetitionSize(session.getLogon(), clan);
	}

	public PetitionList getPetitionList(Account account, long start, long limit) throws IOException {
		return control.getPetitionList(session.getLogon(), account, start, limit);
	}

	public long getPetitionSize(Account account) throws IOException {
		return control.getPetitionSize(session.getLogon(), account);
	}

	public Portrait getPortrait(Clan clan) throws IOException {
		return control.getPortrait(session.getLogon(), clan);
	}

	public PortraitList getPortraitList(ClanList clans) throws IOException {
		return control.getPortraitList(session.getLogon(), clans);
	}

	public void updatePortrait(Portrait portrait) throws ClanException, IOException {
		control.updatePortrait(session.getLogon(), portrait);
	}
	
}
