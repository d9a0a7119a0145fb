/*
 * Serializes a NewsChannel as a presence flag followed, when the flag is true, by its name string,
 * so a null channel round-trips as null. read and write handle the flag, while readObject and
 * writeObject handle only the body and need a non-null object.
 */
package com.elvovex.lib.comm.news.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.comm.news.model.NewsChannel;

import java.io.IOException;

public final class NewsChannelIO {

	private NewsChannelIO() { }

	public static NewsChannel read(Input input) throws IOException {
		NewsChannel object;
		if (input.readBool()) {	
			object = new NewsChannel();
			readObject(input, object);
		} else {
			object = null;
		}		
		return object;
	}
	
	public static void write(Output output, NewsChannel object) throws IOException {
		if (object != null) {
			output.writeBool(true);
			writeObject(output, object);
		} else {
			output.writeBool(false);
		}
	}

	/**
	 * Fills an existing object; fields must be read in the same order writeObject writes them.
	 */
	public static void readObject(Input input, NewsChannel object) throws IOException {
		object.setName(input.readString());
	}
	
	public static void writeObject(Output output, NewsChannel object) throws IOException {
		output.writeString(object.getName());
	}
	
}
