/*
 * Serializes a NewsChannelList as a presence flag, an int count, then each element through
 * NewsChannelIO. Each element carries its own presence flag, so null entries survive the round
 * trip.
 */
package com.elvovex.lib.comm.news.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.comm.news.model.NewsChannelList;

import java.io.IOException;

public final class NewsChannelListIO {

	private NewsChannelListIO() { }

	public static NewsChannelList read(Input input) throws IOException {
		NewsChannelList object;
		if (input.readBool()) {	
			object = new NewsChannelList();
			readObject(input, object);
		} else {
			object = null;
		}		
		return object;
	}
	
	public static void write(Output output, NewsChannelList object) throws IOException {
		if (object != null) {
			output.writeBool(true);
			writeObject(output, object);
		} else {
			output.writeBool(false);
		}
	}

	public static void readObject(Input input, NewsChannelList object) throws IOException {
		// Example: the list [A, null] is sent as true, count 2, true and "A", then false; a count
		// of zero or below reads no elements.
		int size = input.readInt();		
		for (int i = 0; i < size; i++) {
			// Appends to the list passed in without clearing it, so a reused list keeps its
			// earlier contents.
			object.add(NewsChannelIO.read(input));
		}
	}
	
	public static void writeObject(Output output, NewsChannelList object) throws IOException {
		int size = object.size();
		output.writeInt(size);		
		for (int i = 0; i < size; i++) {
			NewsChannelIO.write(output, object.get(i));
		}
	}
	
}
