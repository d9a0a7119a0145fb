/*
 * Implements WallControl on top of a SimpleWallAdapter, forwarding each call with its ref, time
 * and paging arguments. The logon is dropped on every call, so all callers see and change the same
 * stored messages.
 */
package com.elvovex.lib.play.mode.control.impl.simple;

import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.comm.wall.control.WallAdapter;
import com.elvovex.lib.comm.wall.control.WallControl;
import com.elvovex.lib.comm.wall.control.WallException;
import com.elvovex.lib.comm.wall.model.WallMessage;
import com.elvovex.lib.comm.wall.model.WallMessageList;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

public class SimpleWallControl implements WallControl {

	// simple control implementations use an adapter to store the data
	private SimpleWallAdapter adapter;
	
	public SimpleWallControl(SimpleWallAdapter adapter) {
		this.adapter = adapter;
	}
	
	/**
	 * Reset clears every stored message through the adapter.
	 */
	public void reset() {
		this.adapter.reset();
	}
	
	/**
	 * Returns the backing adapter itself, so its state and this control's state are one and the
	 * same.
	 */
	public WallAdapter getWallAdapter() {
		return this.adapter;
	}
	
	public void appendMessage(Logon user, long ref, WallMessage message) throws WallException, IOException {
		this.adapter.appendMessage(ref, message);
	}
	
	public WallMessageList getMessageList(Logon user, long ref, long start, long limit) throws IOException {
		return this.adapter.getMessageList(ref, start, limit);
	}
	
	public long getMessageSize(Logon user, long ref) throws IOException {
		return this.adapter.getMessageSize(ref);
	}
	
	public void removeMessage(Logon user, WallMessage message) throws WallException, IOException {
		this.adapter.removeMessage(message);
	}
	
	/**
	 * The adapter locates the message to update by equality, not by ref.
	 */
	public void updateMessage(Logon user, WallMessage message) throws WallException, IOException {
		this.adapter.updateMessage(message);
	}
	
	/**
	 * Here start and limit count only messages newer than last, not positions in the full list.
	 */
	public WallMessageList getMessageList(Logon user, long ref, DateTime last, long start, long limit) throws IOException {
		return this.adapter.getMessageList(ref, last, start, limit);
	}

	public long getMessageSize(Logon user, long ref, DateTime last) throws IOException {
		return this.adapter.getMessageSize(ref, last);
	}
	
}
