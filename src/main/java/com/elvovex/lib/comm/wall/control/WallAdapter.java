/*
 * Data-level operations on wall messages grouped under a long ref. They cover appending, updating,
 * removing and clearing messages, plus paged listing and counting, with overloads that also take a
 * DateTime.
 */
package com.elvovex.lib.comm.wall.control;

import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.comm.wall.model.WallMessage;
import com.elvovex.lib.comm.wall.model.WallMessageList;

import java.io.IOException;

public interface WallAdapter {

	void appendMessage(long ref, WallMessage message) throws WallException, IOException;
	
	void updateMessage(WallMessage message) throws WallException, IOException;
	
	void removeMessage(WallMessage message) throws WallException, IOException;
	
	void clearMessages(long ref) throws WallException, IOException;
	
	WallMessageList getMessageList(long ref, long start, long limit) throws IOException;
	
	long getMessageSize(long ref) throws IOException;
	
	/**
	 * Same paging as the overload above, with the DateTime last as an extra argument.
	 */
	WallMessageList getMessageList(long ref, DateTime last, long start, long limit) throws IOException;
	
	long getMessageSize(long ref, DateTime last) throws IOException;
	
}
