/*
 * Client-side ClanControl that turns each call into one request and reply over a channel opened
 * from the IOClient. Each method opens a channel and writes a one-byte request code followed by
 * the logon and the call's arguments, using the matching IO writers. Each method has its own code,
 * from 0 to 26. It then closes the output, reads the reply and closes the channel in a finally
 * block. Calls declared to throw ClanException expect a boolean status and turn false into a
 * ClanException carrying the reply's message string. The other calls decode their result directly
 * with the matching reader. Apart from the client, no state is kept between calls.
 */
package com.elvovex.lib.role.clan.control.impl;

import com.elvovex.lib.base.io.IOChannel;
import com.elvovex.lib.base.io.IOClient;
import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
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
import com.elvovex.lib.role.clan.transfer.ClanIO;
import com.elvovex.lib.role.clan.transfer.ClanListIO;
import com.elvovex.lib.role.clan.transfer.MemberIO;
import com.elvovex.lib.role.clan.transfer.MemberListIO;
import com.elvovex.lib.role.clan.transfer.PetitionIO;
import com.elvovex.lib.role.clan.transfer.PetitionListIO;
import com.elvovex.lib.role.clan.transfer.PortraitIO;
import com.elvovex.lib.role.clan.transfer.PortraitListIO;
import com.elvovex.lib.role.clan.transfer.PositionIO;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.transfer.AccountIO;
import com.elvovex.lib.role.user.transfer.AccountListIO;
import com.elvovex.lib.role.user.transfer.LogonIO;

import java.io.IOException;

public class ClanClientControl implements ClanControl {

	/**
	 * The only field; every call asks it for a new channel through open().
	 */
	private IOClient client;
	
	public ClanClientControl(IOClient client) {
		this.client = client;
	}
		
	/**
	 * Request code 0 writes the logon, the clan name as a string and the owner account, in that
	 * order. The reply is a boolean, and false is followed by a message string that is thrown as a
	 * ClanException.
	 */
	@Override
	public void create(Logon logon, String name, Account owner) throws ClanException, IOException {
		IOChannel channel = null;
		// channel stays null if client.open() throws, and the finally block still hands it to
		// IOUtil.closeResource. Every exit path, including a thrown ClanException, passes through
		// that block.
		try {
			channel = client.open();
		
			// write input
		    Output output = channel.getOutput();
		    output.writeByte((byte)0);
		    LogonIO.write(output, logon);
		    output.writeString(name);
		    AccountIO.write(output, owner);
		    // The whole request is written and the output closed before any reply is read from the
		    // same channel.
		    output.close();
		    
		    // read return
		    Input input = channel.getInput();
		    if (!input.readBool()) {
		    	// The message string is read only on failure; on success nothing is read after the
		    	// boolean.
		    	throw new ClanException(input.readString());
		    }
		}
		finally {
			IOUtil.closeResource(channel);
		}
	}

	/**
	 * Request code 1 sends the whole clan through ClanIO and gets the same boolean-and-message
	 * reply as create.
	 */
	@Override
	public void rename(Logon logon, Clan clan) throws ClanException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
		
			// write input
		    Output output = channel.getOutput();
		    output.writeByte((byte)1);
		    LogonIO.write(output, logon);
		    ClanIO.write(output, clan);
		    output.close();
		    
		    // read return
		    Input input = channel.getInput();
		    if (!input.readBool()) {
		    	throw new ClanException(input.readString());
		    }
		}
		finally {
			IOUtil.closeResource(channel);
		}	
	}
	
	/**
	 * Codes 2 and 3 look up one clan, by numeric id or by name. The reply is decoded straight by
	 * ClanIO.read with no status boolean, so no ClanException is declared.
	 */
	@Override
	public Clan getClan(Logon logon, long id) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
		
			// write input
		    Output output = channel.getOutput();
		    output.writeByte((byte)2);
		    LogonIO.write(output, logon);
		    output.writeLong(id);
		    output.close();
		    
		    // read return
		    Input input = channel.getInput();
		    return ClanIO.read(input);
		}
		finally {
			IOUtil.closeResource(channel);
		}
	}

	@Override
	public Clan getClan(Logon logon, String name) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
		
			// write input
		    Output output = channel.getOutput();
		    output.writeByte((byte)3);
		    LogonIO.write(output, logon);
		    output.writeString(name);
		    output.close();
		    
		    // read return
		    Input input = channel.getInput();
		    return ClanIO.read(input);
		}
		finally {
			IOUtil.closeResource(channel);
		}
	}
	
	/**
	 * Codes 4, 5 and 6 fetch a ClanList by a list of ids, by a list of names, or by two longs,
	 * start and limit, written one after the other. Each reply is read with ClanListIO.read.
	 */
	@Override
	public ClanList getClanList(Logon logon, LongList ids) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
		
			// write input
		    Output output = channel.getOutput();
		    output.writeByte((byte)4);
		    LogonIO.write(output, logon);
		    // The LongList goes through output.writeList directly, while the account list for code
		    // 11 goes through AccountListIO.
		    output.writeList(ids);
		    output.close();		    
		    
		    // read return
		    Input input = channel.getInput();
		    return ClanListIO.read(input);
		}
		finally {
			IOUtil.closeResource(channel);
		}
	}
	
	@Override
	public ClanList getClanList(Logon logon, StringList names) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
		
			// write input
		    Output output = channel.getOutput();
		    output.writeByte((byte)5);
		    LogonIO.write(output, logon);
		    output.writeList(names);
		    output.close();		    
		    
		    // read return
		    Input input = channel.getInput();
		    return ClanListIO.read(input);
		}
		finally {
			IOUtil.closeResource(channel);
		}
	}
	
	@Override
	public ClanList getClanList(Logon logon, long start, long limit) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
		
			// write input
		    Output output = channel.getOutput();
		    output.writeByte((byte)6);
		    LogonIO.write(output, logon);
		    output.writeLong(start);
		    output.writeLong(limit);
		    output.close();		    
		    
		    // read return
		    Input input = channel.getInput();
		    return ClanListIO.read(input);
		}
		finally {
			IOUtil.closeResource(channel);
		}
	}
	
	/**
	 * Code 7 sends only the logon and reads back a single long.
	 */
	@Override
	public long getClanSize(Logon logon) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
		
			// write input
		    Output output = channel.getOutput();
		    output.writeByte((byte)7);
		    LogonIO.write(output, logon);
		    output.close();		    
		    
		    // read return
		    Input input = channel.getInput();
		    return input.readLong();
		}
		finally {
			IOUtil.closeResource(channel);
		}
	}
	
	/**
	 * Codes 8 and 9 both send the logon and then the member; only the leading byte separates the
	 * update request from the removal.
	 */
	@Override
	public void updateMember(Logon logon, Member member) throws ClanException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
		
			// write input
		    Output output = channel.getOutput();
		    output.writeByte((byte)8);
		    LogonIO.write(output, logon);
		    MemberIO.write(output, member);
		    output.close();
		    
		    // read return
		    Input input = channel.getInput();
		    if (!input.readBool()) {
		    	throw new ClanException(input.readString());
		    }
		}
		finally {
			IOUtil.closeResource(channel);
		}				
	}
	
	@Override
	public void removeMember(Logon logon, Member member) throws ClanException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
		
			// write input
		    Output output = channel.getOutput();
		    output.writeByte((byte)9);
		    LogonIO.write(output, logon);
		    MemberIO.write(output, member);
		    output.close();
		    
		    // read return
		    Input input = channel.getInput();
		    if (!input.readBool()) {
		    	throw new ClanException(input.readString());
		    }
		}
		finally {
			IOUtil.closeResource(channel);
		}				
	}
	
	/**
	 * Code 10 sends one account and decodes a single Member; code 11 below sends a whole
	 * AccountList and decodes a MemberList.
	 */
	@Override
	public Member getMember(Logon logon, Account account) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
		
			// write input
		    Output output = channel.getOutput();
		    output.writeByte((byte)10);
		    LogonIO.write(output, logon);
		    AccountIO.write(output, account);
		    output.close();
		    
		    // read return
		    Input input = channel.getInput();
		    return MemberIO.read(input);
		}
		finally {
			IOUtil.closeResource(channel);
		}		
	}
	
	@Override
	public MemberList getMemberList(Logon logon, AccountList accounts) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
		
			// write input
		    Output output = channel.getOutput();
		    output.writeByte((byte)11);
		    LogonIO.write(output, logon);
		    AccountListIO.write(output, accounts);
		    output.close();		    
		    
		    // read return
		    Input input = channel.getInput();
		    return MemberListIO.read(input);
		}
		finally {
			IOUtil.closeResource(channel);
		}				
	}
	
	/**
	 * Code 12 writes the clan, then start, then limit. Swapping the two longs would still produce
	 * a well-formed request, so this side would raise no error.
	 */
	@Override
	public MemberList getMemberList(Logon logon, Clan clan, long start, long limit) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
		
			// write input
		    Output output = channel.getOutput();
		    output.writeByte((byte)12);
		    LogonIO.write(output, logon);
		    ClanIO.write(output, clan);
		    output.writeLong(start);
		    output.writeLong(limit);
		    output.close();		    
		    
		    // read return
		    Input input = channel.getInput();
		    return MemberListIO.read(input);
		}
		finally {
			IOUtil.closeResource(channel);
		}				
	}
	
	/**
	 * Codes 13 and 15 return a count as one long, for a whole clan or for a clan and a position.
	 * Their arguments follow the same order as the list requests 12 and 14, minus start and limit.
	 */
	@Override
	public long getMemberSize(Logon logon, Clan clan) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
		
			// write input
		    Output output = channel.getOutput();
		    output.writeByte((byte)13);
		    LogonIO.write(output, logon);
		    ClanIO.write(output, clan);
		    output.close();		    
		    
		    // read return
		    Input input = channel.getInput();
		    return input.readLong();
		}
		finally {
			IOUtil.closeResource(channel);
		}				
	}
	
	/**
	 * Code 14 writes clan, position, start and limit in that order.
	 */
	@Override
	public MemberList getMemberList(Logon logon, Clan clan, Position position, long start, long limit) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
		
			// write input
		    Output output = channel.getOutput();
		    output.writeByte((byte)14);
		    LogonIO.write(output, logon);
		    ClanIO.write(output, clan);
		    PositionIO.write(output, position);
		    output.writeLong(start);
		    output.writeLong(limit);
		    output.close();		    
		    
		    // read return
		    Input input = channel.getInput();
		    return MemberListIO.read(input);
		}
		finally {
			IOUtil.closeResource(channel);
		}				
	}
	
	@Override
	public long getMemberSize(Logon logon, Clan clan, Position position) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
		
			// write input
		    Output output = channel.getOutput();
		    output.writeByte((byte)15);
		    LogonIO.write(output, logon);
		    ClanIO.write(output, clan);
		    PositionIO.write(output, position);
		    output.close();		    
		    
		    // read return
		    Input input = channel.getInput();
		    return input.readLong();
		}
		finally {
			IOUtil.closeResource(channel);
		}				
	}
	
	/**
	 * Code 16. On success a long follows the true status, and it is stored into the caller's
	 * petition through setId, so the object passed in is changed. For example, a reply of true and
	 * then 42 leaves that petition with id 42. On failure the id is not touched.
	 */
	@Override
	public void createPetition(Logon logon, Petition petition) throws ClanException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
		
			// write input
		    Output output = channel.getOutput();
		    output.writeByte((byte)16);
		    LogonIO.write(output, logon);
		    PetitionIO.write(output, petition);
		    output.close();
		    
		    // read return
		    Input input = channel.getInput();
		    if (!input.readBool()) {
		    	throw new ClanException(input.readString());
		    }
		    else {
		    	// remember the new id!
		    	petition.setId(input.readLong());
		    }
		}
		finally {
			IOUtil.closeResource(channel);
		}			
	}

	/**
	 * Codes 17 and 18 send the petition the same way as creation but read only the status, so the
	 * petition passed in is not modified.
	 */
	@Override
	public void removePetition(Logon logon, Petition petition) throws ClanException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
		
			// write input
		    Output output = channel.getOutput();
		    output.writeByte((byte)17);
		    LogonIO.write(output, logon);
		    PetitionIO.write(output, petition);
		    output.close();
		    
		    // read return
		    Input input = channel.getInput();
		    if (!input.readBool()) {
		    	throw new ClanException(input.readString());
		    }
		}
		finally {
			IOUtil.closeResource(channel);
		}	
	}

	@Override
	public void handlePetition(Logon logon, Petition petition) throws ClanException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
		
			// write input
		    Output output = channel.getOutput();
		    output.writeByte((byte)18);
		    LogonIO.write(output, logon);
		    PetitionIO.write(output, petition);
		    output.close();
		    
		    // read return
		    Input input = channel.getInput();
		    if (!input.readBool()) {
		    	throw new ClanException(input.readString());
		    }
		}
		finally {
			IOUtil.closeResource(channel);
		}
	}

	/**
	 * Code 19 sends the clan and then the account and decodes one Petition.
	 */
	@Override
	public Petition getPetition(Logon logon, Clan clan, Account account) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
		
			// write input
		    Output output = channel.getOutput();
		    output.writeByte((byte)19);
		    LogonIO.write(output, logon);
		    ClanIO.write(output, clan);
		    AccountIO.write(output, account);
		    output.close();
		    
		    // read return
		    Input input = channel.getInput();
		    return PetitionIO.read(input);
		}
		finally {
			IOUtil.closeResource(channel);
		}	
	}

	/**
	 * Codes 20 and 22 list petitions for a clan or for an account, with start and limit. Codes 21
	 * and 23 return the matching counts as a single long.
	 */
	@Override
	public PetitionList getPetitionList(Logon logon, Clan clan, long start, long limit) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
		
			// write input
		    Output output = channel.getOutput();
		    output.writeByte((byte)20);
		    LogonIO.write(output, logon);
		    ClanIO.write(output, clan);
		    output.writeLong(start);
		    output.writeLong(limit);
		    output.close();
		    
		    // read return
		    Input input = channel.getInput();
		    return PetitionListIO.read(input);
		}
		finally {
			IOUtil.closeResource(channel);
		}	
	}

	@Override
	public long getPetitionSize(Logon logon, Clan clan) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
		
			// write input
		    Output output = channel.getOutput();
		    output.writeByte((byte)21);
		    LogonIO.write(output, logon);
		    ClanIO.write(output, clan);
		    output.close();
		    
		    // read return
		    Input input = channel.getInput();
		    return input.readLong();
		}
		finally {
			IOUtil.closeResource(channel);
		}	
	}
	
	@Override
	public PetitionList getPetitionList(Logon logon, Account account, long start, long limit) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
		
			// write input
		    Output output = channel.getOutput();
		    output.writeByte((byte)22);
		    LogonIO.write(output, logon);
		    AccountIO.write(output, account);
		    output.writeLong(start);
		    output.writeLong(limit);
		    output.close();
		    
		    // read return
		    Input input = channel.getInput();
		    return PetitionListIO.read(input);
		}
		finally {
			IOUtil.closeResource(channel);
		}	
	}
	
	@Override
	public long getPetitionSize(Logon logon, Account account) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
		
			// write input
		    Output output = channel.getOutput();
		    output.writeByte((byte)23);
		    LogonIO.write(output, logon);
		    AccountIO.write(output, account);
		    output.close();
		    
		    // read return
		    Input input = channel.getInput();
		    return input.readLong();
		}
		finally {
			IOUtil.closeResource(channel);
		}	
	}

	/**
	 * Codes 24 and 25 read portraits for one clan or for a ClanList. Code 26 below writes a
	 * portrait and reads only the status boolean.
	 */
	@Override
	public Portrait getPortrait(Logon logon, Clan clan) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
		
			// write input
		    Output output = channel.getOutput();
		    output.writeByte((byte)24);
		    LogonIO.write(output, logon);
		    ClanIO.write(output, clan);
		    output.close();
		    
		    // read return
		    Input input = channel.getInput();
		    return PortraitIO.read(input);
		}
		finally {
			IOUtil.closeResource(channel);
		}				
	}

	@Override
	public PortraitList getPortraitList(Logon logon, ClanList clans) throws IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
		
			// write input
		    Output output = channel.getOutput();
		    output.writeByte((byte)25);
		    LogonIO.write(output, logon);
		    ClanListIO.write(output, clans);
		    output.close();
		    
		    // read return
		    Input input = channel.getInput();
		    return PortraitListIO.read(input);
		}
		finally {
			IOUtil.closeResource(channel);
		}						
	}
	
	@Override
	public void updatePortrait(Logon logon, Portrait portrait) throws ClanException, IOException {
		IOChannel channel = null;
		try {
			channel = client.open();
		
			// write input
		    Output output = channel.getOutput();
		    output.writeByte((byte)26);
		    LogonIO.write(output, logon);
		    PortraitIO.write(output, portrait);
		    output.close();
		    
		    // read return
		    Input input = channel.getInput();
		    if (!input.readBool()) {
		    	throw new ClanException(input.readString());
		    }
		}
		finally {
			IOUtil.closeResource(channel);
		}			
	}

}
