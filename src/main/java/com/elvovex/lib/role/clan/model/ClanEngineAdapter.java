/*
 * Default ClanEngine that does nothing for most events and sends mail for three of them. A member
 * update notifies that member, a new petition notifies the clan's admins and the applicant, and a
 * handled petition tells the applicant the outcome. All mail goes through the store's MailAdapter,
 * and the clan name comes from store.getClan(). Subclasses override only the hooks they need.
 */
package com.elvovex.lib.role.clan.model;

import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.comm.mail.control.MailException;
import com.elvovex.lib.comm.mail.model.MailMessage;
import com.elvovex.lib.role.clan.control.ClanException;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;

public abstract class ClanEngineAdapter implements ClanEngine {

	@Override
	public void init(String arguments) throws ClanException, IOException {
		// ignore
	}

	@Override
	public void create(ClanStore store, String name, Account owner) throws ClanException, IOException {
		// ignore
	}

	@Override
	public void rename(ClanStore store, String name) throws ClanException, IOException {
		// ignore
	}

	/**
	 * The clan name in the text comes from the store, not from the member record.
	 */
	@Override
	public void update(ClanStore store, Member member) throws ClanException, IOException {
		// get info
		String clan = store.getClan().getName();
		
		// notify about permissions/title change
		MailMessage message = new MailMessage();
		message.setSender(null);
		message.setRecipient(member.getAccount());
		message.setSubject("Clan Membership Update");
		message.setBody("Your clan " + clan + " permissions and/or title have been updated.");   
		message.setDateTime(new DateTime());
		// A MailException is wrapped so that the mail failure surfaces as the hook's declared
		// ClanException.
		try {
			store.getMailAdapter().sendMessage(message);
		} catch (MailException e) {
			throw new ClanException(e);
		}
	}

	@Override
	public void remove(ClanStore store, Member member) throws ClanException, IOException {
		// ignore
	}

	@Override
	public void create(ClanStore store, Petition petition) throws ClanException, IOException {
		// ask admins to handle it: "User X has applied for clan membership. Please open the clan center and respond to the request."
		MemberList leaders = new MemberList();
		// Starting at 0 with a Long.MAX_VALUE limit asks for every member at ADMIN; only that
		// position is queried.
		leaders.addAll(store.getClanAdapter().getMemberList(petition.getClan(), Position.ADMIN, 0, Long.MAX_VALUE));
		
		// tell all clan admins
		String user = petition.getAccount().getUsername();
		MailMessage message = new MailMessage();
		message.setSender(null);
		// recipient (below)
		message.setSubject("Clan Application: User " + user);
		message.setBody("User " + user + " has applied for clan membership. Please open the clan center and respond to the request.");   
		message.setDateTime(new DateTime());
		// One message object is reused and only its recipient is changed on each pass. The first
		// failed send stops the loop, so later admins and the applicant get nothing. With no
		// admins, only the applicant is told.
		for (int i=0; i<leaders.size(); i++) {
			message.setRecipient(leaders.get(i).getAccount());
			try {
				store.getMailAdapter().sendMessage(message);
			} catch (MailException e) {
				throw new ClanException(e);
			}
		}
		
		// get info
		String clan = store.getClan().getName();
		
		// respond to user
		message = new MailMessage();
		message.setSender(null);
		message.setRecipient(petition.getAccount());
		message.setSubject(clan + " Membership: Petition Sent");
		message.setBody("Your membership request for clan " + clan + " has been sent. You will get notified again once the request has been approved respectively denied.\n");   
		message.setDateTime(new DateTime());
		try {
			store.getMailAdapter().sendMessage(message);
		} catch (MailException e) {
			throw new ClanException(e);
		}
	}

	@Override
	public void remove(ClanStore store, Petition petition) throws ClanException, IOException {
		// ignore
		// Note: petition is only ever removed from the user
		// (petitions to the clan are normally handled)
	}

	@Override
	public void handle(ClanStore store, Petition petition) throws ClanException, IOException {
		// get info
		String clan = store.getClan().getName();
		
		// notify about acceptation/denied petition
		MailMessage message = new MailMessage();
		message.setSender(null);
		message.setRecipient(petition.getAccount());
		// The subject and body depend on isAccepted. For example, an accepted petition to a clan
		// named Foo gives the subject "Foo Membership: Accepted". The response is appended after a
		// blank line, and a null response appears as "null" through string concatenation.
		message.setSubject(clan + " Membership: " + ((petition.isAccepted())? "Accepted" : "Denied"));
		message.setBody("Your membership request for clan " + 
				clan + " has been " + ((petition.isAccepted())? "accepted" : "denied") + ".\n\nResponse: " + petition.getResponse());   
		message.setDateTime(new DateTime());
		try {
			store.getMailAdapter().sendMessage(message);
		} catch (MailException e) {
			throw new ClanException(e);
		}
	}

	@Override
	public void update(ClanStore store) throws ClanException, IOException {
		// ignore
	}

}
