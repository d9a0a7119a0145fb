/*
 * Converts a MeritList to and from a stream as a presence flag, an int element count, then each
 * element through MeritIO. Because each element carries its own presence flag, null entries
 * survive the round trip.
 */
package com.elvovex.lib.data.value.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.data.value.model.MeritList;

import java.io.IOException;

/**
 * Serializer used for list of merit data.
 * 
 */
public final class MeritListIO {

	private MeritListIO() {
		// prevents instantiation
	}

	public static MeritList read(Input input) throws IOException {
		MeritList object = null;
		if (input.readBool()) {
			object = new MeritList();
			readObject(input, object);
		}
		return object;
	}

	public static void write(Output output, MeritList object) throws IOException {
		if (object != null) {
			output.writeBool(true);
			writeObject(output, object);
		} else {
			output.writeBool(false);
		}
	}

	public static void readObject(Input input, MeritList object) throws IOException {
		// list of objects
		int size = input.readInt();
		// Reads exactly size elements and appends them after whatever the list already holds; a
		// count of zero or below reads nothing.
		for (int i = 0; i < size; i++) {
			object.add(MeritIO.read(input));
		}
	}

	public static void writeObject(Output output, MeritList object) throws IOException {
		// list of objects
		int size = object.size();
		output.writeInt(size);
		for (int i = 0; i < size; i++) {
			MeritIO.write(output, object.get(i));
		}
	}
	
}
