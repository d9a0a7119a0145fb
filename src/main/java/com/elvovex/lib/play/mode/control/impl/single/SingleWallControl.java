/*
 * Forwards wall calls to a SingleWallAdapter that it creates, dropping the logon each time, so all
 * players read and edit one message list. SingleManager reads the adapter through getWallAdapter
 * to clear it between games and to give it to the game control, so messages written there and here
 * land in the same list.
 */
package com.elvovex.lib.play.mode.control.impl.single;

import com.elvovex.lib.comm.wall.control.WallAdapter;
import com.elvovex.lib.comm.wall.control.WallControl;
import com.elvovex.lib.comm.wall.control.WallException;
import com.elvovex.lib.comm.wall.model.WallMessage;
import com.elvovex.lib.comm.wall.model.WallMessageList;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * Wall control ready to be used on a client being able to host certain games.
 */
public class SingleWallControl implements WallControl {
	
	private WallAdapter wallAdapter;
	
	public SingleWallControl() {
		this.wallAdapter = new SingleWallAdapter();
	}
	
	public WallAdapter getWallAdapter() {
		return wallAdapter;
	}
	
  @Override
  public void appendMessage(final Logon logon, final long gameId, final WallMessage message) throws WallException, IOException {
  	// Nothing ties the logon to the message, so any caller may append here, and remove or update
  	// below.
  	wallAdapter.appendMessage(gameId, message);
  }

  @Override
  public WallMessageList getMessageList(final Logon logon, final long gameId, final long start, final long limit) throws IOException {
  	return wallAdapter.getMessageList(gameId, start, limit);
  }

  @Override
  public long getMessageSize(final Logon logon, final long gameId) throws IOException {
    return wallAdapter.getMessageSize(gameId);
  }

  @Override
  public void removeMessage(final Logon logon, final WallMessage message) throws WallException, IOException {
  	wallAdapter.removeMessage(message);
  }

  @Override
  public void updateMessage(final Logon logon, final WallMessage message) throws WallException, IOException {
  	wallAdapter.updateMessage(message);
  }

}
