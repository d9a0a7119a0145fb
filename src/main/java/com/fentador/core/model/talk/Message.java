/*
 * A notice carrying text, sender, recipient and the turn it belongs to. All fields are plain
 * settable values with no checks, and the turn reads as zero until set.
 */
package com.fentador.core.model.talk;

import com.fentador.core.model.player.Entity;

/**
 * A plain text notice from one entity to another.
 */
public class Message implements Notice {

  /**
   * The turn is kept only as a stored number; this class does nothing with it.
   */
  private int turn;
  private Entity recipient;
  private Entity sender;
  private String text;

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

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }
}
