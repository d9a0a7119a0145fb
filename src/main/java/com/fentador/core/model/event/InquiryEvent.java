/*
 * Answers an inquiry in the acting entity's notice list, chosen by index, at no move cost. It
 * always sends a reply message from the inquiry's recipient back to its sender, with text that
 * depends on confirm. It executes the inquiry on the world only when confirm is set.
 */
package com.fentador.core.model.event;

import com.fentador.core.model.World;
import com.fentador.core.model.talk.Inquiry;
import com.fentador.core.model.talk.Message;

public class InquiryEvent extends EntityEvent {

	private int inquiry;
	private boolean confirm;
	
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
		// The index must point at an Inquiry; any other notice type at that position makes the
		// cast throw ClassCastException.
		return (Inquiry) getEntity(world).getNoticeList().get(inquiry);
	}
	
	@Override
	public int getMoves() {
		return 0;
	}

	@Override
	public void executeEvent(World world) {
		// get inquiry
		Inquiry inquiry = getInquiry(world);
		
		// send reply message
    	Message message = new Message();
    	message.setRecipient(inquiry.getSender());
    	message.setSender(inquiry.getRecipient());
    	message.setText(inquiry.getText(confirm));
    	message.setTurn(world.getTurn() - 1);
    	message.getSender().getNoticeList().addOutgoing(message);
    	message.getRecipient().getNoticeList().addIncoming(message);
		
		// actually do execute inquiry?
		if (confirm) {
			inquiry.execute(world);
		}
	}
}
