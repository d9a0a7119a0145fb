/*
 * Sends a sum of money from the issuing entity to a recipient entity and records it as a message.
 * One Message object goes into both the sender's outgoing and the recipient's incoming notices,
 * then the amount is subtracted from one balance and added to the other.
 */
package com.fentador.core.model.event;

import com.fentador.core.model.World;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.talk.Message;
import com.elvovex.lib.text.translate.Translator;

public class SupportEvent extends EntityEvent {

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
	
	public Entity getRecipient(final World world) {
		return world.getEntityList().get(recipient);
	}
	
	private Message getMessage(final World world) {
        Message message = new Message();
        message.setRecipient(world.getEntityList().get(recipient));
        message.setSender(getEntity(world));
        message.setText(Translator.getString("text.MonetarySupportSent[i18n]: Monetary support sent") + ": " + money);
        // Dated to the previous turn, like the other notices filed by these events.
        message.setTurn(world.getTurn()-1);
        return message;
	}   
	
	@Override
    public int getMoves() {
		return 20;
	}

	@Override
    public void executeEvent(final World world) {
		Message message = getMessage(world);
		
        message.getSender().getNoticeList().addOutgoing(message);
        message.getRecipient().getNoticeList().addIncoming(message);
        // The amount moves as given, so the sum of the two balances stays unchanged.
        message.getSender().setMoney(message.getSender().getMoney() - money);
        message.getRecipient().setMoney(message.getRecipient().getMoney() + money);
	}	

}
