/*
 * Turns a ChatUpdate into bytes and back. It reuses ChatStatusIO's field methods for the
 * active-user count, since a ChatUpdate is passed where a ChatStatus is expected. Then it writes a
 * long message number and a flagged message list. read and write add a presence flag around the
 * whole update.
 */
package com.elvovex.lib.comm.chat.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.comm.chat.model.ChatUpdate;

import java.io.IOException;

/**
 * ChatUpdate IO helper.
 * @see ChatUpdate
 */
public final class ChatUpdateIO {
	
	private ChatUpdateIO() {
		// suppress
	}
	
	public static ChatUpdate read(Input in) throws IOException {
		// read object if any
		ChatUpdate object;
		if (in.readBool()) {
			object = new ChatUpdate();
			readObject(in, object);
		} else {
			object = null;
		}		
		return object;
	}
	
	public static void write(Output out, ChatUpdate object) throws IOException {
		// write object if any
		if (object != null) {
			out.writeBool(true);
			writeObject(out, object);
		} else {
			out.writeBool(false);
		}
	}
	
	public static void readObject(Input in, ChatUpdate object) throws IOException {
		// The layout is: the active-user int with no flag of its own, then the long message
		// number, then the message list with its own presence flag. writeObject must keep this
		// same order.
		ChatStatusIO.readObject(in, object);
		object.setMessageNumber(in.readLong());
		object.setMessages(ChatMessageListIO.read(in));		
	}
	
	public static void writeObject(Output out, ChatUpdate object) throws IOException {
		ChatStatusIO.writeObject(out, object);
		out.writeLong(object.getMessageNumber());
		ChatMessageListIO.write(out, object.getMessages());		
	}
	
}
