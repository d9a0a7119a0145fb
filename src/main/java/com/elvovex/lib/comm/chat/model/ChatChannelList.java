package com.elvovex.lib.comm.chat.model;

import java.util.ArrayList;

/** List of chat channels. */
public class ChatChannelList extends ArrayList<ChatChannel> {
  
  /** Creates an empty chat channel list. */
  public ChatChannelList() {
    // Plain ArrayList of channels, so it keeps insertion order and allows duplicates and nulls.
    super();
  }
  
  
}
