/*
 * Stores wall messages in one in-memory WallMessageList that every ref shares. Messages are served
 * by position, or filtered to those newer than a given time, and both ways page with start and
 * limit.
 */
package com.elvovex.lib.play.mode.control.impl.simple;

import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.comm.wall.control.WallAdapter;
import com.elvovex.lib.comm.wall.control.WallException;
import com.elvovex.lib.comm.wall.model.WallMessage;
import com.elvovex.lib.comm.wall.model.WallMessageList;

import java.io.IOException;

public class SimpleWallAdapter implements WallAdapter {

	// wall message storage
	private WallMessageList messages = new WallMessageList();
	
	public SimpleWallAdapter() {
	}
	
	public void reset() {
		this.messages.clear();
	}
	
	public void appendMessage(long ref, WallMessage message) throws WallException, IOException {
		this.messages.add(message);
	}
	
	public void updateMessage(WallMessage message) throws WallException, IOException {
		// Finds the stored entry through indexOf, which depends on WallMessage equality, and puts
		// the given message in its place.
		this.messages.set(this.messages.indexOf(message), message);
	}
			
	public void removeMessage(WallMessage message) throws WallException, IOException {
		this.messages.remove(message);
	}

	public void clearMessages(long ref) throws WallException, IOException {
		this.messages.clear();
	}
	
	public WallMessageList getMessageList(long ref, long start, long limit) throws IOException {
		WallMessageList messages = new WallMessageList();
		long i = start;
		// Copies at most limit messages, starting at index start; for example, with 5 stored,
		// start 3 and limit 10 give messages 3 and 4, and a start past the end gives an empty
		// list.
		for (long count = 0; i < this.messages.size() && count < limit; count++, i++) {
			WallMessage message = this.messages.get((int) i);
			messages.add(message);
		}
		return messages;
	}
	
	public long getMessageSize(long ref) throws IOException {
		return this.messages.size();
	}
	
	public WallMessageList getMessageList(long ref, DateTime last, long start, long limit) throws IOException {
		WallMessageList messages = new WallMessageList();
		long count = 0;
		long skipped = 0;
		// Start and limit both count only matches.
		for (long i = 0; i < this.messages.size() && count < limit; i++) {
			WallMessage message = this.messages.get((int) i);
			// A message matches when no last is given or the message has no time; otherwise its
			// time must come strictly after last.
			if (last == null || message.getDateTime() == null || message.getDateTime().after(last)) {
				// For example, with matches A, B and C, start 2 and limit 1 skip A and B and
				// return only C.
				if (skipped < start) {
					skipped++;
					continue;
				}
				messages.add(message);
				count++;	
			}
		}
		return messages;
	}

	public long getMessageSize(long ref, DateTime last) throws IOException {
		// The time-filtered count comes from WallMessageList.size(last).
		return this.messages.size(last);
	}
	
}
