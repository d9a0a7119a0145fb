/*
 * Sends a diplomatic request from the acting entity to a recipient chosen by index. It places an
 * inquiry carrying the request in the recipient's incoming notices. It also places a plain message
 * with the same text in the sender's outgoing notices. This event changes no relation itself;
 * InquiryEvent executes the inquiry when the recipient confirms it.
 */
package com.fentador.core.model.event;

import com.fentador.core.model.World;
import com.fentador.core.model.action.DiplomacyAction;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.talk.DiplomacyInquiry;
import com.fentador.core.model.talk.DiplomacyRequest;
import com.fentador.core.model.talk.Message;

public class DiplomacyEvent extends EntityEvent {

	private int recipient;
    private DiplomacyRequest request;
	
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
	public int getMoves() {
		return DiplomacyAction.getMoves(request);
	}

	@Override
	public void executeEvent(World world) {
		Entity sender = getEntity(world);
		Entity recipient = world.getEntityList().get(this.recipient);
		
		// send inquiry to recipient
    	DiplomacyInquiry inquiry = new DiplomacyInquiry();
    	inquiry.setRecipient(recipient);
    	inquiry.setSender(sender);
    	inquiry.setTurn(world.getTurn() - 1);
    	inquiry.setRequest(request);
    	// The inquiry goes only to the recipient's incoming list; the sender's record is the
    	// message below.
    	inquiry.getRecipient().getNoticeList().addIncoming(inquiry);
		
    	// display message for sending a diplomatic relation request
    	Message message = new Message();
    	message.setRecipient(recipient);
    	message.setSender(sender);
    	// Reuses the inquiry's text so the sender's copy matches what the recipient sees. This
    	// message is not added to the recipient's incoming list.
    	message.setText(inquiry.getText());
    	message.setTurn(world.getTurn() - 1);
    	message.getSender().getNoticeList().addOutgoing(message);
	}
}
