/*
 * Converts a HistoryList to and from Input and Output streams, reusing HistoryIO for each element.
 * The list gets its own presence flag, then an int count, then each entry written through
 * HistoryIO.write with its own flag, so null entries survive the round trip.
 */
package com.elvovex.lib.data.event.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.data.event.model.HistoryList;

import java.io.IOException;

public final class HistoryListIO {

	private HistoryListIO() {
		//cannot be instantiated
	}
	
	public static HistoryList read(Input input) throws IOException {
		final HistoryList object;
		// read if we have an object..
		if (input.readBool()) {
			object = new HistoryList();
			// ...read object...
			readObject(input, object);
		} else {
			// ...object is null...
			object = null;
		}
		return object;
	}
	
	public static void write(Output output, HistoryList object) throws IOException {
		// write if we have an object..
		if (object != null) {
			output.writeBool(true);
			// ...write object...
			writeObject(output, object);
		} else {
			// ...no object...
			output.writeBool(false);
		}
	}
	
	public static void readObject(Input input, HistoryList object) throws IOException {
		// The count drives the loop: a stream holding true, 2 and two flagged entries yields a
		// two-element list; a count of 0 leaves the passed list unchanged, since entries are
		// appended to it.
		int size = input.readInt();
		for (int i = 0; i < size; i++) {
			object.add(HistoryIO.read(input));
		}
	}
	
	public static void writeObject(Output output, HistoryList object) throws IOException {
		final int size = object.size();
		output.writeInt(size);
		for (int i = 0; i < size; i++) {
			HistoryIO.write(output, object.get(i));
		}
	}
	
}
