/*
 * Holds wall messages in a single in-memory list shared by all game ids, which is appended,
 * replaced, removed and cleared in place.
 */
package com.elvovex.lib.play.mode.control.impl.single;

import com.elvovex.lib.comm.wall.control.WallAdapter;
import com.elvovex.lib.comm.wall.control.WallException;
import com.elvovex.lib.comm.wall.model.WallMessage;
import com.elvovex.lib.comm.wall.model.WallMessageList;

import java.io.IOException;

public class SingleWallAdapter implements WallAdapter {

  private WallMessageList messages;
  
  public SingleWallAdapter() {
    messages = new WallMessageList();
  }
  
  @Override
  public void appendMessage(final long gameId, final WallMessage message) throws WallException, IOException {
    messages.add(message);
  }

  @Override
  public void updateMessage(final WallMessage message) throws WallException, IOException {
    // Finds the slot by indexOf, so the replacement goes where the first message equal to the
    // given one sits.
    messages.set(messages.indexOf(message), message);
  }

  @Override
  public void removeMessage(final WallMessage message) throws WallException, IOException {
    messages.remove(message);
  }

  @Override
  public void clearMessages(final long gameId) throws WallException, IOException {
    messages.clear();
  }

  @Override
  public WallMessageList getMessageList(final long gameId, final long start, final long limit) throws IOException {
    // With more messages than limit, copies the first limit messages from index 0, e.g. 5 messages
    // and limit 3 give a new list of indexes 0 to 2. Otherwise it returns the stored list itself,
    // so changes a caller makes to that list change the wall.
    if (messages.size() > limit) {
      WallMessageList part = new WallMessageList();
      for (int i = 0; i < limit; i++) {
        part.add((WallMessage)messages.get(i));
      }
      return part;
    } else {
      return messages;
    }
  }

  @Override
  public long getMessageSize(final long gameId) throws IOException {
    return messages.size();
  }

}
