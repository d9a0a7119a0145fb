/*
 * Serializes a single Count to the library's Input and Output streams. The layout is a boolean
 * presence flag, followed only when the flag is true by id and count as two longs. read and write
 * mirror each other, and readObject and writeObject must keep the same field order.
 */
package com.elvovex.lib.data.count.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.data.count.model.Count;

import java.io.IOException;

public final class CountIO {
	
	private CountIO() {
	}

	public static Count read(Input input) throws IOException {
		Count object;
		if (input.readBool() == true) {
			object = new Count();
			readObject(input, object);
		} else {
			object = null;
		}
		return object;
	}

	public static void write(Output output, Count object) throws IOException {
		if (object != null) {
			output.writeBool(true);
			writeObject(output, object);
		} else {
			output.writeBool(false);
		}
	}

	/**
	 * Fills an existing object without the presence flag; the order must match writeObject.
	 */
	public static void readObject(Input input, Count object) throws IOException {
		object.setId(input.readLong());
		object.setCount(input.readLong());
	}

	public static void writeObject(Output output, Count object) throws IOException {
		output.writeLong(object.getId());
		output.writeLong(object.getCount());
	}

	
}
