/*
 * Turns a ChatChannel into bytes on an Output and back from an Input. read and write put a boolean
 * presence flag before the channel, so null survives the round trip. readObject and writeObject
 * carry only the name string, so they pair with each other and not with the flagged methods.
 */
package com.elvovex.lib.comm.chat.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.comm.chat.model.ChatChannel;

import java.io.IOException;

/**
 * ChatChannel IO helper.
 * @see ChatChannel
 */
public final class ChatChannelIO {

	private ChatChannelIO() {
		// suppress
	}
	
	public static ChatChannel read(Input in) throws IOException {
		// read object if any
		ChatChannel object;
		// A false flag means the writer had null, and no name follows it.
		if (in.readBool()) {
			object = new ChatChannel();
			readObject(in, object);
		} else {
			object = null;
		}		
		return object;
	}
	
	public static void write(Output out, ChatChannel object) throws IOException {
		// write object if any
		if (object != null) {
			out.writeBool(true);
			writeObject(out, object);
		} else {
			out.writeBool(false);
		}
	}
	
	public static void readObject(Input in, ChatChannel object) throws IOException {
		object.setName(in.readString());		
	}
	
	public static void writeObject(Output out, ChatChannel object) throws IOException {
		out.writeString(object.getName());		
	}
	
}
