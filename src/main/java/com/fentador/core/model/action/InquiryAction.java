/*
 * Answers an inquiry in the acting entity's notice list by confirming or declining it, at no move
 * cost. Either answer sends a reply message back to the inquiry's sender. Only a confirmation also
 * carries out the inquiry, and only then is the inquiry's own validity checked.
 */
package com.fentador.core.model.action;

import com.fentador.core.model.World;
import com.fentador.core.model.event.EventList;
import com.fentador.core.model.event.InquiryEvent;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.talk.Inquiry;
import com.fentador.core.model.talk.Message;

public class InquiryAction extends EntityAction {
	public static final int MOVES = 0;
	/**
	 * Position of the inquiry in the acting entity's notice list, not in a world-wide list.
	 */
	private int inquiry;
	private boolean confirm;
	
	public static InquiryAction create(World world, Entity entity, int sequence, Inquiry inquiry, boolean confirm) {
		InquiryAction inquiryAction = new InquiryAction();
		inquiryAction.entity = world.getEntityList().indexOf(entity);
		inquiryAction.sequence = sequence;
		inquiryAction.inquiry = entity.getNoticeList().indexOf(inquiry);
		inquiryAction.confirm = confirm;
		return inquiryAction;
	}

	public int getInquiry() {
		return inquiry;
	}

	public void setInquiry(int inquiry) {
		this.inquiry = inquiry;
	}

	public boolean isConfirm() {
		return confirm;
	}

	public void setConfirm(boolean confirm) {
		this.confirm = confirm;
	}
	
	public Inquiry getInquiry(World world) {
		// The notice at this position is cast to Inquiry, so the index must point at an inquiry
		// rather than a plain message.
		Inquiry inquiry = (Inquiry)getEntity(world).getNoticeList().get(this.inquiry);
		return inquiry;
	}
	
	@Override
	protected EventList createEvents(World world) {
		EventList eventList = new EventList();
		InquiryEvent inquiryEvent = new InquiryEvent();
		inquiryEvent.setEntity(entity);
		inquiryEvent.setInquiry(inquiry);
		inquiryEvent.setConfirm(confirm);
		eventList.add(inquiryEvent);
		inquiryEvent.execute(world);
		return eventList;
	}

	@Override
	public int getMoves() {
		return MOVES;
	}

	@Override
	protected void executeAction(World world) {
		Inquiry inquiry = getInquiry(world);
		
		Message message = new Message();
		message.setRecipient(inquiry.getSender());
		// Sender and recipient are swapped so the reply goes from the inquiry's recipient back to
		// its sender. The reply text depends on confirm.
		message.setSender(inquiry.getRecipient());
		message.setText(inquiry.getText(confirm));
		message.setTurn(world.getTurn());
		message.getSender().getNoticeList().addOutgoing(message);			
		
		if (confirm) {
			inquiry.execute(world);	
		}
	}

	@Override
	protected boolean isValidAction(World world) {
		boolean isValid;
		if (confirm) {
			Inquiry inquiry = getInquiry(world);
			isValid = inquiry.isValid(world);
		} else {
			isValid = true;
		}
		return isValid;
	}

	@Override
	public boolean combine(World world, EntityAction action) {
		return false;
	}
}
