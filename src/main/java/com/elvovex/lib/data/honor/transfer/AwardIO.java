/*
 * Serializes an Award as a presence flag followed by its id (long) and name (string). read and
 * write are the null-aware pair, while readObject and writeObject handle only the fields, so both
 * sides must keep the same field order.
 */
package com.elvovex.lib.data.honor.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.data.honor.model.Award;

import java.io.IOException;

/**
 * Input/output for objects of class Award.
 */
public final class AwardIO {

	private AwardIO() {
		// do nothing
	}

	public static Award read(Input input) throws IOException {
		Award object = null;
		// A false flag means null was written, so no fields follow and null is returned.
		if (input.readBool()) {
			object = new Award();
			readObject(input, object);
		}
		return object;
	}

	public static void write(Output output, Award object) throws IOException {
		if (object != null) {
			output.writeBool(true);
			writeObject(output, object);
		} else {
			output.writeBool(false);
		}
	}

	public static void readObject(Input input, Award object) throws IOException {
		object.setId(input.readLong());
		object.setName(input.readString());
	}

	public static void writeObject(Output output, Award object) throws IOException {
		output.writeLong(object.getId());
		output.writeString(object.getName());
	}
	
}
