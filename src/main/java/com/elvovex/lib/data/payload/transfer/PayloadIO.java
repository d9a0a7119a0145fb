/*
 * Serializes one Payload as a boolean presence flag, then its id as a long, then its bytes. read
 * and write handle the flag and null, while readObject and writeObject handle only the two fields.
 * A caller pairing them must match flagged with flagged and bare with bare.
 */
package com.elvovex.lib.data.payload.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.data.payload.model.Payload;

import java.io.IOException;

/**
 * Payload object I/O.
 */
public final class PayloadIO {

	// prevent instantiation
	private PayloadIO() { }

	public static Payload read(final Input input) throws IOException {
		final Payload object;
		// A false flag means null was written and no fields follow.
		if (input.readBool()) {
			object = new Payload();
			readObject(input, object);
		} else {
			object = null;
		}
		return object;
	}

	public static void write(final Output output, final Payload object) throws IOException {
		if (object != null) {
			output.writeBool(true);
			writeObject(output, object);
		} else {
			output.writeBool(false);
		}
	}

	// OBJECT READING/WRITING

	public static void readObject(final Input input, final Payload object) throws IOException {
		// Field order must match writeObject: id first, then bytes.
		object.setId(input.readLong());
		object.setBytes(input.readBytes());
	}

	public static void writeObject(final Output output, final Payload object) throws IOException {
		output.writeLong(object.getId());
		output.writeBytes(object.getBytes());
	}

}
