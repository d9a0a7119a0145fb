/*
 * Base class for notices that propose an action between a sender and a recipient in a given turn.
 * Subclasses decide in isValid whether the action still applies, carry it out on the world in
 * execute, and give text for the request and for its accepted or declined reply.
 */
package com.fentador.core.model.talk;

import com.fentador.core.model.World;
import com.fentador.core.model.player.Entity;

public abstract class Inquiry implements Notice {

  private int turn;

  protected Entity recipient;
  protected Entity sender;
  
  public Entity getRecipient() {
    return recipient;
  }

  public void setRecipient(Entity recipient) {
    this.recipient = recipient;
  }

  public Entity getSender() {
    return sender;
  }

  public void setSender(Entity sender) {
    this.sender = sender;
  }

  public int getTurn() {
    return turn;
  }

  public void setTurn(int turn) {
    this.turn = turn;
  }

  public abstract void execute(World world);

  public abstract boolean isValid(World world);

  public abstract String getText();

  public abstract String getText(boolean confirm);
}
