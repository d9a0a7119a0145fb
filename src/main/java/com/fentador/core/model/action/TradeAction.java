/*
 * Sends another entity a trade proposal that names a source and a target province, as a notice
 * queued on the sender's outgoing list. The action stores indices for the recipient and both
 * provinces and resolves them through the world when it runs. isValidAction requires the sender to
 * own the source and trading to be enabled in the setup. createEvents records and runs a
 * TradeEvent, and orders are never merged.
 */
package com.fentador.core.model.action;

import com.fentador.core.model.World;
import com.fentador.core.model.event.EventList;
import com.fentador.core.model.event.TradeEvent;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.talk.Message;
import com.fentador.core.model.talk.TradeInquiry;
import com.fentador.core.model.world.Province;
import com.elvovex.lib.text.translate.Translator;

public class TradeAction extends EntityAction {
	public static final int MOVES = 30;
	
	public static TradeAction create(World world, Entity entity, int sequence, Entity recipient, Province source, Province target) {
		TradeAction action = new TradeAction();
		action.entity = world.getEntityList().indexOf(entity);
		action.sequence = sequence;
		
		action.recipient = world.getEntityList().indexOf(recipient);
		action.source = world.getProvinceList().indexOf(source);
		action.target = world.getProvinceList().indexOf(target);
		return action;
	}

	
	private int recipient;
	private int source;
	private int target;
	
	public int getRecipient() {
		return recipient;
	}

	public void setRecipient(int recipient) {
		this.recipient = recipient;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public int getTarget() {
		return target;
	}

	public void setTarget(int target) {
		this.target = target;
	}

	
	public Province getSource(World world) {
		return world.getProvinceList().get(source);
	}
	
	public Province getTarget(World world) {
		return world.getProvinceList().get(target);
	}
	
	
	@Override
	protected EventList createEvents(World world) {
		EventList events = new EventList();
		
		TradeEvent event = new TradeEvent();
		event.setEntity(this.entity);
		event.setRecipient(this.recipient);
		event.setSource(this.source);
		event.setTarget(this.target);
		events.add(event);
		
		// now execute!
		event.execute(world);
		
		return events;
	}

	@Override
	public int getMoves() {
		return MOVES;
	}

	@Override
	protected void executeAction(World world) {
		Entity sender = this.getEntity(world);
		Entity recipient = world.getEntityList().get(this.recipient);
		
		// setup the inquiry providing the message text
		TradeInquiry inquiry = new TradeInquiry();
		inquiry.setRecipient(recipient);
		inquiry.setSender(sender);
		inquiry.setTurn(world.getTurn());
		inquiry.setSource(this.getSource(world));
		inquiry.setTarget(this.getTarget(world));
		
		Message message = new Message();
		message.setRecipient(recipient);
		message.setSender(sender);
		message.setText(Translator.getString(inquiry.getText()));
		message.setTurn(world.getTurn());
		
		
		// message will be send out!
		message.getSender().getNoticeList().addOutgoing(message);
	}

	@Override
	protected boolean isValidAction(World world) {
		// Ownership of the source province and the setup's trading switch decide validity; a
		// source owned by someone else gives false.
		if (this.getSource(world).getOwner() == this.getEntity(world) &&
			!world.getSetup().isNoTrading()) {
			return true;
		} else {
			// not our province to trade with!
			return false;
		}
	}

	/**
	 * Each trade proposal stays a separate order.
	 */
	@Override
	public boolean combine(World world, EntityAction action) {
		// no combination allowed!
		return false;
	}

}
