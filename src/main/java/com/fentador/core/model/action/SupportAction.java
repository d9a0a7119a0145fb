/*
 * Sends money from one entity to another, held as a recipient index, capped at MAX_SUPPORT per
 * action. isValidAction checks the setup's transaction switch, the amount range, the recipient
 * range and funds. executeAction queues a notice on the sender's outgoing list and deducts the
 * amount, and createEvents records and runs a SupportEvent. Orders are never merged.
 */
package com.fentador.core.model.action;

import com.fentador.core.model.World;
import com.fentador.core.model.event.EventList;
import com.fentador.core.model.event.SupportEvent;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.talk.Message;
import com.elvovex.lib.text.translate.Translator;

public class SupportAction extends EntityAction {
	public static final int MAX_SUPPORT = 2000;
	public static final int MOVES = 20;

	public static SupportAction create(World world, Entity entity, int sequence, Entity recipient, long money) {
		SupportAction action = new SupportAction();
		action.entity = world.getEntityList().indexOf(entity);
		action.sequence = sequence;
		
		action.recipient = world.getEntityList().indexOf(recipient);
		action.money = money;
		return action;
	}

	
	private int recipient;
	private long money;
	
	public int getRecipient() {
		return recipient;
	}

	public void setRecipient(int recipient) {
		this.recipient = recipient;
	}

	public long getMoney() {
		return money;
	}

	public void setMoney(long money) {
		this.money = money;
	}

	
	public Entity getRecipient(World world) {
		return world.getEntityList().get(recipient);
	}
	
	/**
	 * Builds a notice whose text is the translated label followed by the amount, stamped with the
	 * current turn.
	 */
	private Message getMessage(World world) {
		Message message = new Message();
		message.setRecipient(world.getEntityList().get(recipient));
		message.setSender(this.getEntity(world));
		message.setText(Translator.getString("text.MonetarySupportSent[i18n]: Monetary support sent") + ": " + this.money);
		message.setTurn(world.getTurn());
		return message;
	}
	
	@Override
	protected EventList createEvents(World world) {
		EventList events = new EventList();
		
		SupportEvent event = new SupportEvent();
		event.setEntity(this.entity);
		event.setRecipient(this.recipient);
		event.setMoney(this.money);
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
		Message message = this.getMessage(world);
		
		// add to outgoing messages
		message.getSender().getNoticeList().addOutgoing(message);
		
		// subtract money for support
		message.getSender().setMoney(message.getSender().getMoney() - this.money);
	}

	@Override
	protected boolean isValidAction(World world) {
		// Amounts from 0 to 2000 inclusive pass, so 2000 is allowed and 2001 rejected. The
		// recipient index is range-checked here, before getMessage looks it up during execution.
		if (world.getSetup().isNoTransaction() ||
			this.money < 0 || this.money > MAX_SUPPORT) {
			// not allowed to give money
			return false;
		} else if (this.recipient < 0 || this.recipient >= world.getEntityList().size()) {
			// no such recipient
			return false;
		} else if (this.getEntity(world).getMoney() < this.money) {
			// insufficient funds!
			return false;
		} else {
			// can give money!
			return true;
		}
	}

	@Override
	public boolean combine(World world, EntityAction action) {
		// no combination allowed!
		return false;
	}

}
