package com.elvovex.lib.comm.chat.model;

import com.elvovex.lib.comm.chat.control.ChatException;
import com.elvovex.lib.text.censor.Censor;
import com.elvovex.lib.text.censor.WordCensor;

import java.io.IOException;

/** Adapter for a chat engine. */
public abstract class ChatEngineAdapter implements ChatEngine {

  /** The censor instance. */
  private Censor censor = new WordCensor();
  
  /** Creates a new chat engine adapter. */
  public ChatEngineAdapter() {
  }
  
  public void init(String arguments) throws ChatException, IOException {
    // empty here...
  }
  
  /**
   * Rejects the message as soon as the censor finds illegal text, so a subclass should call this
   * before its own handling.
   */
  public void handle(ChatStore store, ChatMessage message) throws ChatException, IOException {
    // check if the message is ok...
    if (!censor.isLegal(message.getText())) {
      throw new ChatException("error.IllegalChatMessage[i18n]: Chat message contains illegal text.");
    }
  }

  /**
   * Expiry runs only when update is called, so maintenance happens only as often as the engine is
   * updated.
   */
  public void update(ChatStore store) throws ChatException, IOException {
    store.maintain();
  }
  
}
