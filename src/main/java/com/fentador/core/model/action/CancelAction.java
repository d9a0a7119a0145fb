/*
 * Ends a diplomatic relation. The sender gets an outgoing message, and both sides are set to a
 * cease-fire. The cease-fire's duration depends on the relation that ended: 3 for an alliance, 2
 * for either vassal relation and 1 for peace. The order costs 25 moves and is valid only while one
 * of those four relations holds. Cancel orders are never merged.
 */
package com.fentador.core.model.action;

import com.fentador.core.model.World;
import com.fentador.core.model.event.CancelEvent;
import com.fentador.core.model.event.EventList;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.player.Relation;
import com.fentador.core.model.talk.Message;
import com.elvovex.lib.text.translate.Translator;

public class CancelAction extends EntityAction {

  public final static int MOVES = 25; 
  
  /**
   * The recipient is stored as an index into the world's entity list, like the sender.
   */
  private int recipient;

  public CancelAction() {
  }
  
  public static CancelAction create(World world, Entity entity, int sequence, Entity recipient) {
    CancelAction action = new CancelAction();
    
    action.entity = world.getEntityList().indexOf(entity);
    action.sequence = sequence;
    action.recipient = world.getEntityList().indexOf(recipient);
    
    return action;
  }
  
  @Override
  protected EventList createEvents(World world) {
    EventList events = new EventList();
    CancelEvent event = new CancelEvent();
    event.setEntity(entity);
    event.setRecipient(recipient);
    events.add(event);
    
    event.execute(world);
    
    return events;
  }

  public int getRecipient() {
    return recipient;
  }

  public void setRecipient(int recipient) {
    this.recipient = recipient;
  }

  @Override
  public int getMoves() {
    return MOVES;
  }

  @Override
  protected void executeAction(World world) {
    Entity sender = getEntity(world);
    Entity recipient = world.getEntityList().get(this.recipient);

    // create message
    Message message = new Message();
    message.setRecipient(recipient);
    message.setSender(sender);
    message.setText(Translator.getString("text.CancelDiplomaticRelation[i18n]: The diplomatic relation has been cancelled."));
    message.setTurn(world.getTurn());
    
    // send message
    message.getSender().getNoticeList().addOutgoing(message);

    // implement the cancel
    Relation relation = sender.getDiplomacy().getRelation(recipient);
    if(relation == Relation.ALLIANCE) {
      sender.getDiplomacy().putRelation(recipient, Relation.CEASE_FIRE);
      sender.getDiplomacy().putDuration(recipient, 3);
      recipient.getDiplomacy().putRelation(sender, Relation.CEASE_FIRE);
      recipient.getDiplomacy().putDuration(sender, 3);
    }
    else if(relation == Relation.AT_PEACE) {
      sender.getDiplomacy().putRelation(recipient, Relation.CEASE_FIRE);
      sender.getDiplomacy().putDuration(recipient, 1);
      recipient.getDiplomacy().putRelation(sender, Relation.CEASE_FIRE);
      recipient.getDiplomacy().putDuration(sender, 1);
    }
    else if(relation == Relation.VASSAL_MASTER || relation == Relation.VASSAL_SLAVE) {
      sender.getDiplomacy().putRelation(recipient, Relation.CEASE_FIRE);
      sender.getDiplomacy().putDuration(recipient, 2);
      recipient.getDiplomacy().putRelation(sender, Relation.CEASE_FIRE);
      recipient.getDiplomacy().putDuration(sender, 2);
    }
  }

  @Override
  protected boolean isValidAction(World world) {
    Entity sender = getEntity(world);
    Entity recipient = world.getEntityList().get(this.recipient);
    Relation relation = sender.getDiplomacy().getRelation(recipient);
    
    // The relation must be one of the four that executeAction knows how to downgrade; any other
    // relation makes the order invalid.
    return (relation == Relation.ALLIANCE) ? true :
      (relation == Relation.AT_PEACE) ? true :
        (relation == Relation.VASSAL_MASTER || relation == Relation.VASSAL_SLAVE) ? true : 
          false;
  }

  @Override
  public boolean combine(World world, EntityAction action) {
    // Always false, so every cancel order runs on its own even when it targets the same recipient.
    return false;
  }

}
