/*
 * Turns a ChatChannelList into an int count followed by that many channels, each written through
 * ChatChannelIO. An outer presence flag lets a null list round-trip. Each element also carries its
 * own flag, so null entries stay in place.
 */
package com.elvovex.lib.comm.chat.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.comm.chat.model.ChatChannelList;

import java.io.IOException;

/**
 * ChatChannelList IO helper.
 * @see ChatChannelList
 */
public final class ChatChannelListIO {

	private ChatChannelListIO() {
		// suppress
	}
	
	public static ChatChannelList read(Input in) throws IOException {
		// read object if any
		ChatChannelList object;
		if (in.readBool()) {
			object = new ChatChannelList();
			readObject(in, object);
		} else {
			object = null;
		}		
		return object;
	}
	
	public static void write(Output out, ChatChannelList object) throws IOException {
		// write object if any
		if (object != null) {
			out.writeBool(true);
			writeObject(out, object);
		} else {
			out.writeBool(false);
		}
	}
	
	public static void readObject(Input in, ChatChannelList object) throws IOException {
		// The count comes from writeObject, and each element is then read with its own presence
		// flag. For example, a size of 2 reads two flagged channels, and a size of 0 reads nothing
		// more.
		int size = in.readInt();
		for (int i = 0; i < size; i++) {
			// Elements are appended to the list that was passed in, so a list that already has
			// entries grows instead of being replaced.
			object.add(ChatChannelIO.read(in));
		}
	}
	
	public static void writeObject(Output out, ChatChannelList object) throws IOException {
		int size = object.size();
		out.writeInt(size);
		for (int i = 0; i < size; i++) {
			ChatChannelIO.write(out, object.get(i));
		}
	}
	
}
