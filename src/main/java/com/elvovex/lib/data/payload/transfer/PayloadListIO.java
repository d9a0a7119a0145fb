/*
 * Serializes a PayloadList as an int item count followed by each item through PayloadIO.write, so
 * every item carries its own presence flag. A list holding a payload and then a null is written as
 * 2, true, id, bytes, false, and reading it back adds both entries, the null included. read and
 * write add one more flag for the list itself.
 */
package com.elvovex.lib.data.payload.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.data.payload.model.Payload;
import com.elvovex.lib.data.payload.model.PayloadList;

import java.io.IOException;

/**
 * PayloadList object I/O.
 */
public final class PayloadListIO {

	// prevent instantiation
	private PayloadListIO() { }

	public static PayloadList read(final Input input) throws IOException {
		final PayloadList object;
		if (input.readBool()) {
			object = new PayloadList();
			readObject(input, object);
		} else {
			object = null;
		}
		return object;
	}

	public static void write(final Output output, final PayloadList object) throws IOException {
		if (object != null) {
			output.writeBool(true);
			writeObject(output, object);
		} else {
			output.writeBool(false);
		}
	}

	// OBJECT READING/WRITING

	public static void readObject(final Input input, final PayloadList object) throws IOException {
		// A count of zero or less leaves the list empty, since the loop body never runs.
		final int size = input.readInt();
		for (int i = 0; i < size; i++) {
			final Payload item = PayloadIO.read(input);
			object.add(item);
		}
	}

	public static void writeObject(final Output output, final PayloadList object) throws IOException {
		int i;
		final int size = object.size();
		// write number of items
		output.writeInt(size);
		for (i = 0; i < size; i++) {
			// write item
			final Payload part = object.get(i);
			// Null items are written as a false flag, so they come back as null.
			PayloadIO.write(output, part);
		}
	}

}
