/*
 * Sends a diplomatic proposal (cease fire, peace, alliance or vassalization) from the acting
 * entity to another entity as an ordinary message. The move cost depends on the request type and
 * comes from the static getMoves, so callers can price a request before building an action.
 * executeAction wraps the request in a DiplomacyInquiry only to produce its text, then puts that
 * text in a Message on the sender's outgoing notice list. This code does not store the inquiry
 * object itself.
 */
package com.fentador.core.model.action;

import com.fentador.core.model.World;
import com.fentador.core.model.event.DiplomacyEvent;
import com.fentador.core.model.event.EventList;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.talk.DiplomacyInquiry;
import com.fentador.core.model.talk.DiplomacyRequest;
import com.fentador.core.model.talk.Message;

public class DiplomacyAction extends EntityAction {
	public static final int MOVES_CEASE_FIRE = 10;
	public static final int MOVES_PEACE = 15;
	public static final int MOVES_ALLIANCE = 20;
	public static final int MOVES_VASSALIZATION = 20;
	/**
	 * Cheapest of the four request costs; with the values here it is MOVES_CEASE_FIRE, 10.
	 */
	public static final int MIN_MOVES = Math.min(MOVES_ALLIANCE, 
			Math.min(MOVES_PEACE, 
					Math.min(MOVES_CEASE_FIRE, MOVES_VASSALIZATION)));
	/**
	 * Index of the receiving entity in world.getEntityList().
	 */
	private int recipient;
	private DiplomacyRequest request;

	public static DiplomacyAction create(World world, Entity entity, int sequence, Entity recipient, DiplomacyRequest request) {
		DiplomacyAction diplomacyAction = new DiplomacyAction();
		diplomacyAction.entity = world.getEntityList().indexOf(entity);
		diplomacyAction.sequence = sequence;
		diplomacyAction.recipient = world.getEntityList().indexOf(recipient);
		diplomacyAction.request = request;
		return diplomacyAction;
	}

	public int getRecipient() {
		return recipient;
	}

	public void setRecipient(int recipient) {
		this.recipient = recipient;
	}
	
	public DiplomacyRequest getRequest() {
		return request;
	}

	public void setRequest(DiplomacyRequest request) {
		this.request = request;
	}

	@Override
	protected EventList createEvents(World world) {
		EventList eventList = new EventList();
		DiplomacyEvent diplomacyEvent = new DiplomacyEvent();
		diplomacyEvent.setEntity(entity);
		diplomacyEvent.setRecipient(recipient);
		diplomacyEvent.setRequest(request);
		eventList.add(diplomacyEvent);
		diplomacyEvent.execute(world);
		return eventList;
	}

	/**
	 * Any request not matched below, including null, is priced as a cease fire. For example, PEACE
	 * costs 15 and CEASE_FIRE costs 10.
	 */
	public static int getMoves(DiplomacyRequest request) {
		int moves;
		if (request == DiplomacyRequest.ALLIANCE) {
			moves = MOVES_ALLIANCE;
		} else if (request == DiplomacyRequest.PEACE) {
			moves = MOVES_PEACE;
		} else if (request == DiplomacyRequest.VASSALIZATION) {
			moves = MOVES_VASSALIZATION;
		} else {
			moves = MOVES_CEASE_FIRE;
		}
		return moves;
	}

	@Override
	public int getMoves() {
		return getMoves(request);
	}

	@Override
	protected void executeAction(World world) {
		Entity sender = getEntity(world);
		Entity recipient = world.getEntityList().get(this.recipient);
		
		DiplomacyInquiry diplomacyInquiry = new DiplomacyInquiry();
		diplomacyInquiry.setRecipient(recipient);
		diplomacyInquiry.setSender(sender);
		diplomacyInquiry.setTurn(world.getTurn());
		diplomacyInquiry.setRequest(request);
		
		Message message = new Message();
		message.setRecipient(recipient);
		message.setSender(sender);
		message.setText(diplomacyInquiry.getText());
		message.setTurn(world.getTurn());
		message.getSender().getNoticeList().addOutgoing(message);			
	}

	@Override
	protected boolean isValidAction(World world) {
		// There is no condition beyond the move budget checked in EntityAction.isValid, so the
		// proposal is sent whenever the sender has enough moves.
		return true;
	}

	@Override
	public boolean combine(World world, EntityAction action) {
		// Proposals are never merged; each one is sent and charged separately.
		return false;
	}
}
