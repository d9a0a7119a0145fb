/*
 * Sends a free-text message from the acting entity to a recipient chosen by index, for one move.
 * getMessage builds the message stamped with the previous turn. executeEvent files it in the
 * sender's outgoing notices and the recipient's incoming notices.
 */
package com.fentador.core.model.event;

import com.fentador.core.model.World;
import com.fentador.core.model.talk.Message;

public class MessageEvent extends EntityEvent {

	private int recipient;
	private String text;
	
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

	private Message getMessage(World world) {
		// create message
		Message message = new Message();
    	message.setRecipient(world.getEntityList().get(recipient));
    	message.setSender(getEntity(world));
    	message.setText(text);
    	message.setTurn(world.getTurn() - 1);
    	
    	return message;
	}
	
	@Override
	public int getMoves() {
		// A flat one move per message, regardless of text length.
		return 1;
	}

	@Override
	public void executeEvent(World world) {
		Message message = getMessage(world);
		message.getSender().getNoticeList().addOutgoing(message);
		message.getRecipient().getNoticeList().addIncoming(message);
	}
}
