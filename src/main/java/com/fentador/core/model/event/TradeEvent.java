/*
 * Sends another entity a trade inquiry naming a source and a target province; ownership is not
 * changed here. executeEvent files a TradeInquiry in the recipient's incoming notices and a
 * Message with the inquiry's translated text in the sender's outgoing notices, both dated to the
 * previous turn.
 */
package com.fentador.core.model.event;

import com.fentador.core.model.World;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.talk.Message;
import com.fentador.core.model.talk.TradeInquiry;
import com.fentador.core.model.world.Province;
import com.elvovex.lib.text.translate.Translator;

public class TradeEvent extends EntityEvent {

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
	
	public Province getSource(final World world) {
		return world.getProvinceList().get(source);
	}
	
	public Province getTarget(final World world) {
		return world.getProvinceList().get(target);
	}

	@Override
	public int getMoves() {
		return 30;
	}
	
	@Override
	public void executeEvent(final World world) {
		Entity sender = getEntity(world);
        Entity recipient = world.getEntityList().get(this.recipient);

        TradeInquiry inquiry = new TradeInquiry();
        inquiry.setRecipient(recipient);
        inquiry.setSender(sender);
        // UpdateEvent deletes Inquiry notices whose turn is below its current turn minus one, so
        // this stamp decides how long the inquiry stays in the recipient's list.
        inquiry.setTurn(world.getTurn()-1);
        inquiry.setSource(getSource(world));
        inquiry.setTarget(getTarget(world));
        // Only the recipient gets the inquiry itself; the sender keeps a plain message instead.
        inquiry.getRecipient().getNoticeList().addIncoming(inquiry);
        
        Message message = new Message();
        message.setRecipient(recipient);
        message.setSender(sender);
        message.setText(Translator.getString(inquiry.getText()));
        message.setTurn(world.getTurn()-1);
        message.getSender().getNoticeList().addOutgoing(message);
	}	

}
