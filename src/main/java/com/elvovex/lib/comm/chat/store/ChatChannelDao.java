package com.elvovex.lib.comm.chat.store;

import com.elvovex.lib.comm.chat.model.ChatChannel;
import com.elvovex.lib.comm.chat.model.ChatChannelList;
import com.elvovex.lib.comm.chat.model.ChatMessage;
import com.elvovex.lib.comm.chat.model.ChatStatus;
import com.elvovex.lib.comm.chat.model.ChatUpdate;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.io.IOException;

/** Common chat channel related back-end storage procedures. */
public interface ChatChannelDao {

  /** 
   * Creates the storage back-end if it doesn't exist yet. 
   * @throws IOException if there is a problem accessing the back-end storage. 
   */
  public void setup() throws IOException;
  
  /** 
   * Sends a chat message. 
   * @param channel the chat channel for which the message is sent. 
   * @param message the chat message to be sent off.
   * @throws IOException if there is a problem accessing the back-end storage. 
   */
  public void sendMessage(ChatChannel channel, ChatMessage message) throws IOException;
  
  /** 
   * Returns a chat message and status update. 
   * @param channel the chat channel for which the account updates. 
   * @param account the account gathering the information. Any = 0.
   * @param message the last know message <= max. any = 0.
   * @return the chat message and status information.
   * @throws IOException if there is a problem accessing the back-end storage. 
   */
  public ChatUpdate pollUpdate(ChatChannel channel, Account account, long message) throws IOException;

  /** 
   * Returns a chat status. 
   * @param channel the chat channel for which the account updates. 
   * @return the chat status information.
   * @throws IOException if there is a problem accessing the back-end storage. 
   */
  public ChatStatus pollStatus(ChatChannel channel) throws IOException;

  /** 
   * Returns the list of all channels.
   * @throws IOException if there is a problem accessing the back-end storage. 
   */
  public ChatChannelList getChannelList(long start, long limit) throws IOException;
  
  /** 
   * Returns the number of all channels.
   * @throws IOException if there is a problem accessing the back-end storage. 
   */
  public long getChannelSize() throws IOException;

  /** 
   * Returns all accounts in this channel.
   * @throws IOException if there is a problem accessing the back-end storage. 
   */
  public AccountList getAccountList(ChatChannel channel, long start, long limit) throws IOException;
  
  /** 
   * Returns the number of accounts in this chat.
   * @throws IOException if there is a problem accessing the back-end storage. 
   */
  public long getAccountSize(ChatChannel channel) throws IOException;
  
  /** 
   * Runs maintenance tasks of expired entities. 
   * @throws IOException if there is a problem accessing the back-end storage.
   */
  public void maintain() throws IOException;
  
}
