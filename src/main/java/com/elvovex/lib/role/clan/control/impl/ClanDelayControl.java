/*
 * Wraps another ClanControl. Each method first calls delayer.delay(), then forwards the same
 * arguments to the wrapped control and returns its result unchanged. Exceptions from the wrapped
 * control pass straight through. The delay is taken even when the forwarded call then fails.
 * Because it implements ClanControl itself, it can sit in front of any other implementation, such
 * as the channel-based client.
 */
package com.elvovex.lib.role.clan.control.impl;

import com.elvovex.lib.base.io.Delayer;
import com.elvovex.lib.base.io.impl.DelayerImpl;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.base.type.list.StringList;
import com.elvovex.lib.role.clan.control.ClanControl;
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
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * This simple delay control waits on its delayer before passing each call on to the
 * wrapped control.
 */
public class ClanDelayControl implements ClanControl {

	/**
	 * Receives every call once the delay returns; it is set in the constructor and never replaced.
	 */
	private ClanControl control;
	/**
	 * One delayer instance is used by every method, so any state it keeps between delay() calls is
	 * shared across all request types.
	 */
	private Delayer delayer;
	
	/**
	 * Uses a new DelayerImpl when no delayer is given, so each wrapper built this way gets its own
	 * instance.
	 */
	public ClanDelayControl(ClanControl control) {
		this(control, new DelayerImpl());
	}

	/**
	 * Lets the caller supply the Delayer. For example, one instance can be passed to several
	 * wrappers so that they all wait on the same object.
	 */
	public ClanDelayControl(ClanControl control, Delayer delayer) {
		this.control = control;
		this.delayer = delayer;
	}
	
	/**
	 * delay() runs before the wrapped call and outside any try block. If it throws, the wrapped
	 * control is never reached and nothing is sent.
	 */
	@Override
	public void create(Logon logon, String name, Account owner) throws ClanException, IOException {
		delayer.delay();
		control.create(logon, name, owner);
	}

	@Override
	public void rename(Logon logon, Clan clan) throws ClanException, IOException {
		delayer.delay();
		control.rename(logon, clan);
	}
	
	@Override
	public Clan getClan(Logon logon, long id) throws IOException {
		delayer.delay();
		return control.getClan(logon, id);
	}

	@Override
	public Clan getClan(Logon logon, String name) throws IOException {
		delayer.delay();
		return control.getClan(logon, name);
	}
	
	@Override
	public ClanList getClanList(Logon logon, LongList ids) throws IOException {
		delayer.delay();
		return control.getClanList(logon, ids);
	}
	
	@Override
	public ClanList getClanList(Logon logon, StringList names) throws IOException {
		delayer.delay();
		return control.getClanList(logon, names);
	}

	/**
	 * start and limit are forwarded as given, with no checks or adjustments here.
	 */
	@Override
	public ClanList getClanList(Logon logon, long start, long limit) throws IOException {
		delayer.delay();
		return control.getClanList(logon, start, limit);
	}
	
	@Override
	public long getClanSize(Logon logon) throws IOException {
		delayer.delay();
		return control.getClanSize(logon);
	}

	@Override
	public void updateMember(Logon logon, Member member) throws ClanException, IOException {
		delayer.delay();
		control.updateMember(logon, member);
	}

	@Override
	public void removeMember(Logon logon, Member member) throws ClanException, IOException {
		delayer.delay();
		control.removeMember(logon, member);
	}

	@Override
	public Member getMember(Logon logon, Account account) throws IOException {
		delayer.delay();
		return control.getMember(logon, account);
	}
	
	@Override
	public MemberList getMemberList(Logon logon, AccountList accounts) throws IOException {
		delayer.delay();
		return control.getMemberList(logon, accounts);
	}

	@Override
	public MemberList getMemberList(Logon logon, Clan clan, long start, long limit) throws IOException {
		delayer.delay();
		return control.getMemberList(logon, clan, start, limit);
	}
	
	@Override
	public long getMemberSize(Logon logon, Clan clan) throws IOException {
		delayer.delay();
		return control.getMemberSize(logon, clan);
	}
	
	@Override
	public MemberList getMemberList(Logon logon, Clan clan, Position position, long start, long limit) throws IOException {
		delayer.delay();
		return control.getMemberList(logon, clan, position, start, limit);
	}
	
	@Override
	public long getMemberSize(Logon logon, Clan clan, Position position) throws IOException {
		delayer.delay();
		return control.getMemberSize(logon, clan, position);
	}

	/**
	 * The same petition object is passed through, so any change the wrapped control makes to it,
	 * such as setting its id, is visible to the caller.
	 */
	@Override
	public void createPetition(Logon logon, Petition petition) throws ClanException, IOException {
		delayer.delay();
		control.createPetition(logon, petition);
	}

	@Override
	public void removePetition(Logon logon, Petition petition) throws ClanException, IOException {
		delayer.delay();
		control.removePetition(logon, petition);
	}

	@Override
	public void handlePetition(Logon logon, Petition petition) throws ClanException, IOException {
		delayer.delay();
		control.handlePetition(logon, petition);
	}

	@Override
	public Petition getPetition(Logon logon, Clan clan, Account account) throws IOException {
		delayer.delay();
		return control.getPetition(logon, clan, account);
	}

	@Override
	public PetitionList getPetitionList(Logon logon, Clan clan, long start, long limit) throws IOException {
		delayer.delay();
		return control.getPetitionList(logon, clan, start, limit);
	}

	@Override
	public long getPetitionSize(Logon logon, Clan clan) throws IOException {
		delayer.delay();
		return control.getPetitionSize(logon, clan);
	}
	
	@Override
	public PetitionList getPetitionList(Logon logon, Account account, long start, long limit) throws IOException {
		delayer.delay();
		return control.getPetitionList(logon, account, start, limit);
	}
	
	@Override
	public long getPetitionSize(Logon logon, Account account) throws IOException {
		delayer.delay();
		return control.getPetitionSize(logon, account);
	}

	@Override
	public Portrait getPortrait(Logon logon, Clan clan) throws IOException {
		delayer.delay();
		return control.getPortrait(logon, clan);
	}
	
	@Override
	public PortraitList getPortraitList(Logon logon, ClanList clans) throws IOException {
		delayer.delay();
		return control.getPortraitList(logon, clans);
	}
	
	@Override
	public void updatePortrait(Logon logon, Portrait portrait) throws ClanException, IOException {
		delayer.delay();
		control.updatePortrait(logon, portrait);
	}

}
