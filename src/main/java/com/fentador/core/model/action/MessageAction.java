/*
 * Sends a free-text message from the acting entity to another entity for one move. The recipient
 * is kept as an index into the world's entity list. Whenever getMessage is called, it rebuilds the
 * Message from that index, the sender and the current turn. There is no validity rule beyond the
 * move budget, and messages are never merged.
 */
package com.fentador.core.model.action;

import com.fentador.core.model.World;
import com.fentador.core.model.event.EventList;
import com.fentador.core.model.event.MessageEvent;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.talk.Message;

public class MessageAction extends EntityAction {
	public static final int MOVES = 1;
	private int recipient;
	/**
	 * The text is passed through unchanged to both the Message and the MessageEvent.
	 */
	private String text;
	
	public static MessageAction create(World world, Entity entity, int sequence, Entity recipient, String text) {
		MessageAction messageAction = new MessageAction();
		messageAction.entity = world.getEntityList().indexOf(entity);
		messageAction.sequence = sequence;
		messageAction.recipient = world.getEntityList().indexOf(recipient);
		messageAction.text = text;
		return messageAction;
	}

	public int getRecipient() {
		return recipient;
	}

	public void setRecipient(int recipient) {
		this.recipient = recipient;
	}
	
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
	
	/**
	 * Each call creates a new Message, so every caller gets a separate object stamped with the
	 * turn current at the time of the call.
	 */
	private Message getMessage(World world) {
		Message message = new Message();
		message.setRecipient(world.getEntityList().get(recipient));
		message.setSender(getEntity(world));
		message.setText(text);
		message.setTurn(world.getTurn());
		return message;
	}
	
	@Override
	protected EventList createEvents(World world) {
		EventList eventList = new EventList();
		MessageEvent messageEvent = new MessageEvent();
		messageEvent.setEntity(entity);
		messageEvent.setRecipient(recipient);
		messageEvent.setText(text);
		eventList.add(messageEvent);
		messageEvent.execute(world);
		return eventList;
	}

	@Override
	public int getMoves() {
		return MOVES;
	}

	@Override
	protected void executeAction(World world) {
		Message message = getMessage(world);
		message.getSender().getNoticeList().addOutgoing(message);		
	}

	@Override
	protected boolean isValidAction(World world) {
		return true;
	}

	@Override
	public boolean combine(World world, EntityAction action) {
		return false;
	}
}
