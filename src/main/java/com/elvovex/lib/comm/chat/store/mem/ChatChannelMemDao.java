package com.elvovex.lib.comm.chat.store.mem;

import com.elvovex.lib.comm.chat.model.ChatChannel;
import com.elvovex.lib.comm.chat.model.ChatChannelList;
import com.elvovex.lib.comm.chat.model.ChatMessage;
import com.elvovex.lib.comm.chat.model.ChatMessageList;
import com.elvovex.lib.comm.chat.model.ChatStatus;
import com.elvovex.lib.comm.chat.model.ChatUpdate;
import com.elvovex.lib.comm.chat.store.ChatChannelDao;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Handles the storage of chat messages in memory. */
public class ChatChannelMemDao implements ChatChannelDao {

  /** channel -> channel data store */
  private Map<ChatChannel, ChannelData> channels = new ConcurrentHashMap<ChatChannel, ChannelData>();

  /** Creates a new chat memory data access component. */
  public ChatChannelMemDao() {
  }
  
  public void setup() throws IOException {
    // nothing to do here yet...
  }

  public void sendMessage(ChatChannel channel, ChatMessage message) throws IOException {
    ChannelData channelData = channels.get(channel);
    if (channelData == null) {
      channelData = new ChannelData();
      channels.put(channel, channelData);
    }
    
    // add it to the messages list
    addMessage(channelData, message);
  }
  
  /**
   * Every poll refreshes the account's last-seen time, and an account not yet tracked also
   * produces a join notice in the channel.
   */
  public ChatUpdate pollUpdate(ChatChannel channel, Account account, long message) throws IOException {
    // ensure data for the specified channel
    ChannelData channelData = channels.get(channel);
    if (channelData == null) {
      channelData = new ChannelData();
      channels.put(channel, channelData);
    }
    
    // see if the user has been there before
    if (!channelData.users.containsKey(account)) {
      // new one
      addMessage(channelData, new ChatMessage(null, "[+] " + account.getUsername()));
    }
    // An account that stops polling for more than 10 seconds is dropped by maintain.
    channelData.users.put(account, System.currentTimeMillis());

    // create update
    ChatUpdate update = new ChatUpdate();
    
    // set list of messages
    ChatMessageList messages = new ChatMessageList();

    // lock to access messages
    synchronized (channelData.messages) {
      // A client already at the latest number gets an empty list; zero asks for every message
      // still held.
      if (message < channelData.messageNumber) {
        // determine count
        long messagesAvailable = channelData.messages.size();
        // Expired messages leave the list but do not lower messageNumber, so the count is capped
        // by what is still held. Example: messageNumber 50, client at 40, 6 held, so 6 are
        // returned from offset 0.
        long messagesToReturn = channelData.messageNumber - message;
        if (messagesToReturn > messagesAvailable) {
          messagesToReturn = messagesAvailable;
        }
        
        // determine where in the list we need to look
        int offset = (int)(messagesAvailable - messagesToReturn);
        
        // fill list
        for (int i=0; i<messagesToReturn; i++) {
          messages.add(channelData.messages.get(i+offset)); 
        }
      }
      
      // Read under the same lock as the list so the number matches the messages returned.
      update.setMessageNumber(channelData.messageNumber);
    }
    
    update.setMessages(messages);
    update.setActiveUsers(channelData.users.size());
    return update;
  }
  
  public ChatStatus pollStatus(ChatChannel channel) throws IOException {
    // ensure data for the specified channel
    ChannelData channelData = channels.get(channel);
    if (channelData == null) {
      channelData = new ChannelData();
      channels.put(channel, channelData);
    }
    
    // create status
    ChatStatus status = new ChatStatus();
    status.setActiveUsers(channelData.users.size());
    return status;
  }

  public AccountList getAccountList(ChatChannel channel, long start, long limit) throws IOException {
    // ensure data for the specified channel
    ChannelData channelData = channels.get(channel);
    if (channelData == null) {
      channelData = new ChannelData();
      channels.put(channel, channelData);
    }    
    
    // get limited list
    AccountList accounts = new AccountList();
    Iterator<Account> users = channelData.users.keySet().iterator();
    long i = 0;
    // Paging follows the map's iteration order, which is not stable over time, so pages may
    // overlap or skip accounts as users come and go.
    long end = start + limit;
    while (users.hasNext()) {
      Account user = users.next();
      if ((i >= start) && (i < end)) {
        accounts.add(user);
      }
      i++;
    }
    return accounts;
  }
  
  public long getAccountSize(ChatChannel channel) throws IOException {
    // ensure data for the specified channel
    ChannelData channelData = channels.get(channel);
    if (channelData == null) {
      channelData = new ChannelData();
      channels.put(channel, channelData);
    }
    
    return channelData.users.size();
  }

  public ChatChannelList getChannelList(long start, long limit) throws IOException {
    ChatChannelList channelList = new ChatChannelList();
    Iterator<ChatChannel> iterator = channels.keySet().iterator();
    long index = 0;
    long end = start + limit;
    while (iterator.hasNext()) {
      ChatChannel channel = iterator.next();
      if ((index >= start) && (index < end)) {
        channelList.add(channel);
      }
      index++;
    }
    return channelList;
  }

  public long getChannelSize() throws IOException {
    return channels.size();
  }

  /**
   * messages and messageTimes are appended together under one lock so both lists stay aligned by
   * index.
   */
  private void addMessage(ChannelData channelData, ChatMessage message) {
    // append time so we can expire things properly
    long time = System.currentTimeMillis();

    // lock to access messages
    synchronized (channelData.messages) {    
      channelData.messages.add(message);
      channelData.messageTimes.add(time);  
      channelData.messageNumber++;
    }
  }
  
  /**
   * Users not seen for 10 seconds get a leave notice, and messages older than 10 seconds are
   * dropped from the front of the list.
   */
  public void maintain() throws IOException {
    // clean out users and messages that are older than 10 seconds
    long invalidTime = System.currentTimeMillis() - (1000 * 10); 

    Iterator<ChatChannel> interator = channels.keySet().iterator();
    while (interator.hasNext()) {
      ChatChannel channel = interator.next();
      ChannelData channelData = channels.get(channel);
      
      if (channelData != null) {
        // clean out users
        Iterator<Account> users = channelData.users.keySet().iterator();
        List<Account> usersToRemove = new ArrayList<Account>();
        while (users.hasNext()) {
          Account user = users.next();
          if (channelData.users.get(user) < invalidTime) {
            usersToRemove.add(user);
          }
        } 
        // Users are collected first and removed afterward, so entries are not removed while the
        // users map is being iterated.
        for (Account user : usersToRemove) {
          channelData.users.remove(user);
          addMessage(channelData, new ChatMessage(null, "[\u2212] " + user.getUsername()));
        }
        
        // lock to access messages
        List<ChatMessage> oldMessages = new ArrayList<ChatMessage>();
        synchronized (channelData.messages) {    
          // Times are appended in increasing order, so removal can stop at the first message that
          // is not expired.
          while ((channelData.messageTimes.size() > 0) && (channelData.messageTimes.get(0) < invalidTime)) {
            oldMessages.add(channelData.messages.remove(0));
            channelData.messageTimes.remove(0);
          }
        }
      }
    }
  }

  /** This class contains all the channel's information. */
  static class ChannelData {
    /** The active users on this channel. */
    Map<Account, Long> users = new ConcurrentHashMap<Account, Long>();
    
    /**
     * Both lists are guarded by the lock on messages; the users map is concurrent and needs no
     * lock.
     */
    List<ChatMessage> messages = new ArrayList<ChatMessage>();
    List<Long> messageTimes = new ArrayList<Long>();
    /**
     * Never decreases, even when expired messages are removed.
     */
    long messageNumber = 0;
  }
  
}
