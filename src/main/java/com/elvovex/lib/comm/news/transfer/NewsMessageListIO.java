/*
 * Serializes a NewsMessageList as a presence flag, an int count, then each message through
 * NewsMessageIO. Each element keeps its own flag, so null messages are preserved.
 */
package com.elvovex.lib.comm.news.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.comm.news.model.NewsMessageList;

import java.io.IOException;

public final class NewsMessageListIO {

	private NewsMessageListIO() { }

	public static NewsMessageList read(Input input) throws IOException {
		NewsMessageList object;
		if (input.readBool()) {	
			object = new NewsMessageList();
			readObject(input, object);
		} else {
			object = null;
		}		
		return object;
	}
	
	public static void write(Output output, NewsMessageList object) throws IOException {
		if (object != null) {
			output.writeBool(true);
			writeObject(output, object);
		} else {
			output.writeBool(false);
		}
	}

	public static void readObject(Input input, NewsMessageList object) throws IOException {
		// A count of zero or below reads no messages; an empty list costs only the flag and the
		// count.
		int size = input.readInt();		
		for (int i = 0; i < size; i++) {
			// Appends to the list passed in, so a reused list keeps its earlier contents.
			object.add(NewsMessageIO.read(input));
		}
	}
	
	public static void writeObject(Output output, NewsMessageList object) throws IOException {
		int size = object.size();
		output.writeInt(size);		
		for (int i = 0; i < size; i++) {
			NewsMessageIO.write(output, object.get(i));
		}
	}
	
}
