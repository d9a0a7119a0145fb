package com.elvovex.lib.comm.chat.model;

import com.elvovex.lib.comm.chat.control.ChatException;
import com.elvovex.lib.exec.engine.model.Engine;

import java.io.IOException;

/** Chat engine specifications. */
public interface ChatEngine extends Engine {

  /** 
   * Initializes the chat engine. Not security checks.
   * @param arguments the arguments for the engine.
   * @throws IOException if there is a problem accessing the back-end storage.
   */
  public void init(String arguments) throws ChatException, IOException;

  /** 
   * Sends a chat message. Authentication and authorization has been established. Use
   * to potentially alter or filter the message before it is sent off or do any other processing.
   * @param store the back-end data access.
   * @param message the chat message sent to the channel. The from account can be used to determine
   * the type of user making this request.
   * @throws ChatException if anything is not allowed.
   * @throws IOException if there is a problem accessing the back-end storage.
   */
  public void handle(ChatStore store, ChatMessage message) throws ChatException, IOException;

  /** 
   * Updates the engine. This method is obviously called periodically. Use the update method 
   * for such things as updating caches and other regular activities.
   * @param store the back-end data access.
   * @throws IOException if there is a problem accessing the back-end storage.
   */
  public void update(ChatStore store) throws ChatException, IOException;
  
}
