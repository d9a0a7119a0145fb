/*
 * Turns a ChatStatus, which is just its active-user count as an int, into bytes and back. read and
 * write add a presence flag so null survives. readObject and writeObject carry only the int, so
 * ChatUpdateIO can reuse them for the status part of an update.
 */
package com.elvovex.lib.comm.chat.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.comm.chat.model.ChatStatus;

import java.io.IOException;

/**
 * ChatStatus IO helper.
 * @see ChatStatus
 */
public final class ChatStatusIO {

	private ChatStatusIO() {
		// suppress
	}
	
	/**
	 * A false flag means null, and no count follows it.
	 */
	public static ChatStatus read(Input in) throws IOException {
		// read object if any
		ChatStatus object;
		if (in.readBool()) {
			object = new ChatStatus();
			readObject(in, object);
		} else {
			object = null;
		}		
		return object;
	}
	
	public static void write(Output out, ChatStatus object) throws IOException {
		// write object if any
		if (object != null) {
			out.writeBool(true);
			writeObject(out, object);
		} else {
			out.writeBool(false);
		}
	}
	
	public static void readObject(Input in, ChatStatus object) throws IOException {
		object.setActiveUsers(in.readInt());		
	}
	
	public static void writeObject(Output out, ChatStatus object) throws IOException {
		out.writeInt(object.getActiveUsers());		
	}
	
}
