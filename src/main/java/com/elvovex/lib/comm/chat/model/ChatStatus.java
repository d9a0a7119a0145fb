package com.elvovex.lib.comm.chat.model;

import java.io.Serializable;

/** Model for a chat polling with no message. */
public class ChatStatus implements Serializable {

  /**
   * Zero until set; the in-memory store fills it with the number of users currently tracked in the
   * channel.
   */
  private int activeUsers;
  
  /** Creates a new chat status object. */
  public ChatStatus() {
  }

  public int getActiveUsers() {
    return activeUsers;
  }
  
  public void setActiveUsers(int activeUsers) {
    this.activeUsers = activeUsers;
  }
}
