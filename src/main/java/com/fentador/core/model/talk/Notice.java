/*
 * The contract shared by every message between entities: its sender, its recipient, its turn and
 * its display text.
 */
package com.fentador.core.model.talk;

import com.fentador.core.model.player.Entity;

import java.io.Serializable;

public interface Notice extends Serializable {

  public Entity getRecipient();

  public void setRecipient(Entity recipient);

  public Entity getSender();

  public void setSender(Entity sender);

  public int getTurn();

  public void setTurn(int turn);

  public String getText();
}
