/*
 * Cancels or downgrades a diplomatic relation between the acting entity and a recipient chosen by
 * index. It first posts a translated cancellation message to both sides' notice lists. It then
 * reads the sender's view of the relation. For an alliance, peace or either vassal role, it sets
 * both sides to cease fire, with a duration that depends on the previous relation.
 */
package com.fentador.core.model.event;

import com.fentador.core.model.World;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.player.Relation;
import com.fentador.core.model.talk.Message;
import com.elvovex.lib.text.translate.Translator;

public class CancelEvent extends EntityEvent {

	private int recipient;
	
	public int getRecipient() {
		return recipient;
	}

	public void setRecipient(int recipient) {
		this.recipient = recipient;
	}

	@Override
	public int getMoves() {
		// A fixed cost of 25 moves, which the base class deducts after the event runs.
		return 25;
	}

	@Override
	public void executeEvent(World world) {
		Entity sender = getEntity(world);
		Entity recipient = world.getEntityList().get(this.recipient);
		
		// display message for cancelling a diplomatic relation
		Message message = new Message();
    	message.setRecipient(recipient);
    	message.setSender(sender);
    	message.setText(Translator.getString("text.CancelDiplomaticRelation[i18n]: The diplomatic relation has been cancelled."));
    	// Stamped with turn minus one, matching the other events here that post notices.
    	message.setTurn(world.getTurn() - 1);
    	message.getSender().getNoticeList().addOutgoing(message);
    	message.getRecipient().getNoticeList().addIncoming(message);
		
		// cancel/worse diplomatic relation - cooldown
		Relation relation = sender.getDiplomacy().getRelation(recipient);
		
		// Only the sender's stored relation is consulted, and both sides are then written
		// symmetrically. Durations are 3 for an alliance, 1 for peace and 2 for a vassal tie. Any
		// other relation leaves diplomacy unchanged, but the cancellation message has already been
		// sent.
		if (relation == Relation.ALLIANCE) {
			// alliance -> cease fire
			sender.getDiplomacy().putRelation(recipient, Relation.CEASE_FIRE);
			sender.getDiplomacy().putDuration(recipient, 3);
			
			recipient.getDiplomacy().putRelation(sender, Relation.CEASE_FIRE);
			recipient.getDiplomacy().putDuration(sender, 3);
		} else if (relation == Relation.AT_PEACE) {
			// peace -> cease fire
			sender.getDiplomacy().putRelation(recipient, Relation.CEASE_FIRE);
			sender.getDiplomacy().putDuration(recipient, 1);
			
			recipient.getDiplomacy().putRelation(sender, Relation.CEASE_FIRE);
			recipient.getDiplomacy().putDuration(sender, 1);
		} else if ((relation == Relation.VASSAL_MASTER) || (relation == Relation.VASSAL_SLAVE)) {
			// vassal -> cease fire
			sender.getDiplomacy().putRelation(recipient, Relation.CEASE_FIRE);
			sender.getDiplomacy().putDuration(recipient, 2);
			
			recipient.getDiplomacy().putRelation(sender, Relation.CEASE_FIRE);
			recipient.getDiplomacy().putDuration(sender, 2);
		}
	}
}
