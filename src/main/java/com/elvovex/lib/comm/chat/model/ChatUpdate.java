package com.elvovex.lib.comm.chat.model;

/** Model for a chat update. */
public class ChatUpdate extends ChatStatus {

  /**
   * Running count of messages ever added to the channel, which the client hands back on its next
   * poll to get only newer messages.
   */
  private long messageNumber;
  private ChatMessageList messages;
  
  /** Creates a new chat update object. */
  public ChatUpdate() {
  }

  public long getMessageNumber() {
    return messageNumber;
  }

  public void setMessageNumber(long messageNumber) {
    this.messageNumber = messageNumber;
  }

  public ChatMessageList getMessages() {
    return messages;
  }

  public void setMessages(ChatMessageList messages) {
    this.messages = messages;
  }
  
}
