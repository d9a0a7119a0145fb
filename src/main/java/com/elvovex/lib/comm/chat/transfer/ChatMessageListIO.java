/*
 * Turns a ChatMessageList into an int count followed by that many messages, each written through
 * ChatMessageIO with its own presence flag. An outer flag lets a null list round-trip.
 */
package com.elvovex.lib.comm.chat.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.comm.chat.model.ChatMessageList;

import java.io.IOException;

/**
 * ChatMessageList IO helper.
 * @see ChatMessageList
 */
public final class ChatMessageListIO {

	private ChatMessageListIO() {
		// suppress
	}
	
	public static ChatMessageList read(Input in) throws IOException {
		// read object if any
		ChatMessageList object;
		if (in.readBool()) {
			object = new ChatMessageList();
			readObject(in, object);
		} else {
			object = null;
		}		
		return object;
	}
	
	public static void write(Output out, ChatMessageList object) throws IOException {
		// write object if any
		if (object != null) {
			out.writeBool(true);
			writeObject(out, object);
		} else {
			out.writeBool(false);
		}
	}
	
	public static void readObject(Input in, ChatMessageList object) throws IOException {
		// For example, a count of 3 reads three flagged messages. The messages are appended to the
		// given list, so a list that already has entries grows rather than being replaced.
		int size = in.readInt();
		for (int i = 0; i < size; i++) {
			object.add(ChatMessageIO.read(in));
		}
	}
	
	public static void writeObject(Output out, ChatMessageList object) throws IOException {
		int size = object.size();
		out.writeInt(size);
		for (int i = 0; i < size; i++) {
			ChatMessageIO.write(out, object.get(i));
		}
	}
	
}
