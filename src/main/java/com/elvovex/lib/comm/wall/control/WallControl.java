/*
 * Operations on wall messages grouped under a long ref, where each call also takes the caller's
 * Logon. It mirrors WallAdapter but has no clearMessages. Its paging parameter is named length
 * rather than limit.
 */
package com.elvovex.lib.comm.wall.control;

import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.comm.wall.model.WallMessage;
import com.elvovex.lib.comm.wall.model.WallMessageList;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

public interface WallControl {

	void appendMessage(Logon logon, long ref, WallMessage message) throws WallException, IOException;
	
	void updateMessage(Logon logon, WallMessage message) throws WallException, IOException;
	
	void removeMessage(Logon logon, WallMessage message) throws WallException, IOException;
	
	WallMessageList getMessageList(Logon logon, long ref, long start, long length) throws IOException;
	
	long getMessageSize(Logon logon, long ref) throws IOException;
	
	WallMessageList getMessageList(Logon logon, long ref, DateTime last, long start, long length) throws IOException;
	
	long getMessageSize(Logon logon, long ref, DateTime last) throws IOException;
	
}
