/*
 * Decodes one remote call from an Input stream, runs it on a ClanControl and encodes the reply
 * onto an Output. handle reads a leading byte that picks one of 27 operations (0 to 26). Each
 * operation reads a Logon, then its own arguments in a fixed order, closes the input, calls the
 * matching control method and writes the result. Mutating operations reply with a success boolean,
 * or with false plus the ClanException message; queries write the returned model, list or count
 * directly. Both streams are closed again in the finally block on every path.
 */
package com.elvovex.lib.role.clan.control.impl;

import com.elvovex.lib.base.io.IOHandler;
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
import com.elvovex.lib.role.clan.model.Petition;
import com.elvovex.lib.role.clan.model.Portrait;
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
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Keeps no per-call state; each handle call works only on the streams it receives and the shared
 * control.
 */
public class ClanHandlerControl implements IOHandler {

	/**
	 * Used only to record IOExceptions raised while handling a call.
	 */
	private static Logger logger = Logger.getLogger("com.elvovex.lib");
	
	/**
	 * Set once in the constructor; every case delegates its work to this object.
	 */
	private ClanControl control;
	
	public ClanHandlerControl(ClanControl control) {
		this.control = control;
	}
	
	/**
	 * Request layout is the selector byte, then the Logon, then the case's arguments in the order
	 * read below. IOExceptions are logged and swallowed, while unchecked exceptions still leave
	 * the method after the finally block closes both streams.
	 */
	public void handle(Input input, Output output) throws IOException {
		try {
			// the first byte selects the method to call
			int method = input.readByte();
			
			// The case numbers are the wire protocol and must match the numbering used by whatever
			// writes the requests.
			switch(method){
			
				// For example, a request of byte 0, a Logon, a name string and an owner Account
				// gets the reply true, or false followed by the exception message.
				case 0: {
					Logon logon = LogonIO.read(input);
					String name = input.readString();
					Account owner = AccountIO.read(input);
					// The input is closed only after the last argument is read, and in every case
					// this happens before the control call; any new argument must be read ahead of
					// this close.
					input.close();
					try {
						control.create(logon, name, owner);
						output.writeBool(true);
					} catch (ClanException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();
					break;
				}

				case 1: {
					Logon logon = LogonIO.read(input);
					Clan clan = ClanIO.read(input);
					input.close();
					try {
						control.rename(logon, clan);
						output.writeBool(true);
					} catch (ClanException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();
					break;
				}

				case 2: {
					Logon logon = LogonIO.read(input);
					long id = input.readLong();
					input.close();
					ClanIO.write(output, control.getClan(logon, id));
					output.close();
					break;
				}

				case 3: {
					Logon logon = LogonIO.read(input);
					String name = input.readString();
					input.close();
					ClanIO.write(output, control.getClan(logon, name));
					output.close();
					break;
				}

				case 4: {
					Logon logon = LogonIO.read(input);
					// The decoded list must be a LongList; any other type throws
					// ClassCastException, which the IOException handler does not catch.
					LongList ids = (LongList) input.readList();
					input.close();
					ClanListIO.write(output, control.getClanList(logon, ids));
					output.close();
					break;
				}

				case 5: {
					Logon logon = LogonIO.read(input);
					// Same request shape as case 4, but the StringList type selects the name-based
					// getClanList overload.
					StringList names = (StringList) input.readList();
					input.close();
					ClanListIO.write(output, control.getClanList(logon, names));
					output.close();
					break;
				}

				case 6: {
					Logon logon = LogonIO.read(input);
					// start and limit are read in this order and passed to the control unchanged.
					long start = input.readLong();
					long limit = input.readLong();
					input.close();
					ClanListIO.write(output, control.getClanList(logon, start, limit));
					output.close();
					break;
				}

				case 7: {
					Logon logon = LogonIO.read(input);
					input.close();
					// Count queries reply with a single long and no success flag.
					output.writeLong(control.getClanSize(logon));
					output.close();
					break;
				}

				case 8: {
					Logon logon = LogonIO.read(input);
					Member member = MemberIO.read(input);
					input.close();
					try {
						// Cases 8 and 9 share the same request and reply layout and differ only in
						// the control method they call.
						control.updateMember(logon, member);
						output.writeBool(true);
					} catch (ClanException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();
					break;
				}

				case 9: {
					Logon logon = LogonIO.read(input);
					Member member = MemberIO.read(input);
					input.close();
					try {
						control.removeMember(logon, member);
						output.writeBool(true);
					} catch (ClanException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();
					break;
				}

				case 10: {
					Logon logon = LogonIO.read(input);
					Account account = AccountIO.read(input);
					input.close();
					MemberIO.write(output, control.getMember(logon, account));
					output.close();
					break;
				}

				case 11: {
					Logon logon = LogonIO.read(input);
					AccountList accounts = AccountListIO.read(input);
					input.close();
					MemberListIO.write(output, control.getMemberList(logon, accounts));
					output.close();
					break;
				}

				case 12: {
					Logon logon = LogonIO.read(input);
					Clan clan = ClanIO.read(input);
					long start = input.readLong();
					long limit = input.readLong();
					input.close();
					MemberListIO.write(output, control.getMemberList(logon, clan, start, limit));
					output.close();
					break;
				}

				case 13: {
					Logon logon = LogonIO.read(input);
					Clan clan = ClanIO.read(input);
					input.close();
					output.writeLong(control.getMemberSize(logon, clan));
					output.close();
					break;
				}

				case 14: {
					Logon logon = LogonIO.read(input);
					Clan clan = ClanIO.read(input);
					// Same as case 12 except that a Position is read between the clan and start.
					Position position = PositionIO.read(input);
					long start = input.readLong();
					long limit = input.readLong();
					input.close();
					MemberListIO.write(output, control.getMemberList(logon, clan, position, start, limit));
					output.close();
					break;
				}

				case 15: {
					Logon logon = LogonIO.read(input);
					Clan clan = ClanIO.read(input);
					Position position = PositionIO.read(input);
					input.close();
					output.writeLong(control.getMemberSize(logon, clan, position));
					output.close();
					break;
				}

				case 16: {
					Logon logon = LogonIO.read(input);
					Petition petition = PetitionIO.read(input);
					input.close();
					try {
						control.createPetition(logon, petition);
						output.writeBool(true);
						// This is the only mutating case with a payload on success; the id is read
						// from the petition after the call, so any id the control set on it is
						// what gets sent.
						output.writeLong(petition.getId());
					} catch (ClanException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();
					break;
				}

				case 17: {
					Logon logon = LogonIO.read(input);
					Petition petition = PetitionIO.read(input);
					input.close();
					try {
						control.removePetition(logon, petition);
						output.writeBool(true);
					} catch (ClanException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();
					break;
				}

				case 18: {
					Logon logon = LogonIO.read(input);
					Petition petition = PetitionIO.read(input);
					input.close();
					try {
						// Uses the same boolean-or-message reply as the other mutating cases, with
						// the petition decoded from the request.
						control.handlePetition(logon, petition);
						output.writeBool(true);
					} catch (ClanException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();
					break;
				}

				case 19: {
					Logon logon = LogonIO.read(input);
					Clan clan = ClanIO.read(input);
					Account account = AccountIO.read(input);
					input.close();
					// The petition is looked up by the clan and account pair read in that order.
					PetitionIO.write(output, control.getPetition(logon, clan, account));
					output.close();
					break;
				}

				case 20: {
					Logon logon = LogonIO.read(input);
					Clan clan = ClanIO.read(input);
					long start = input.readLong();
					long limit = input.readLong();
					input.close();
					PetitionListIO.write(output, control.getPetitionList(logon, clan, start, limit));
					output.close();
					break;
				}

				case 21: {
					Logon logon = LogonIO.read(input);
					Clan clan = ClanIO.read(input);
					input.close();
					output.writeLong(control.getPetitionSize(logon, clan));
					output.close();
					break;
				}

				case 22: {
					Logon logon = LogonIO.read(input);
					Account account = AccountIO.read(input);
					long start = input.readLong();
					long limit = input.readLong();
					input.close();
					// Mirrors case 20 but pages petitions by account instead of by clan.
					PetitionListIO.write(output, control.getPetitionList(logon, account, start, limit));
					output.close();
					break;
				}

				case 23: {
					Logon logon = LogonIO.read(input);
					Account account = AccountIO.read(input);
					input.close();
					output.writeLong(control.getPetitionSize(logon, account));
					output.close();
					break;
				}

				case 24: {
					Logon logon = LogonIO.read(input);
					Clan clan = ClanIO.read(input);
					input.close();
					PortraitIO.write(output, control.getPortrait(logon, clan));
					output.close();
					break;
				}

				case 25: {
					Logon logon = LogonIO.read(input);
					ClanList clans = ClanListIO.read(input);
					input.close();
					// Portraits are requested for the whole decoded clan list in a single control
					// call.
					PortraitListIO.write(output, control.getPortraitList(logon, clans));
					output.close();
					break;
				}

				case 26: {
					Logon logon = LogonIO.read(input);
					Portrait portrait = PortraitIO.read(input);
					input.close();
					try {
						// Same reply layout as the other mutating cases.
						control.updatePortrait(logon, portrait);
						output.writeBool(true);
					} catch (ClanException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();
					break;
				}

				default:
					// An unknown selector writes nothing and escapes the IOException catch, so it
					// reaches the caller after the streams are closed.
					throw new RuntimeException("Method not implemented: " + method);
			}

		} catch (IOException e) {
			// The caller sees a normal return, and the peer may already have received part of a
			// reply.
			logger.log(Level.WARNING, "Processing problem.", e);
		} finally {
			// Runs on every path, including after a case has already closed both streams itself.
			IOUtil.closeResources(input, output);
		}
	}
	
}
