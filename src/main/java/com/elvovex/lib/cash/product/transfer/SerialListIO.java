/*
 * Converts SerialList values to and from the binary stream as a presence flag, an int count, and
 * then each Serial written with its own flag by SerialIO.
 */
package com.elvovex.lib.cash.product.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.cash.product.model.SerialList;

import java.io.IOException;

public final class SerialListIO {

	private SerialListIO() {
		// prevent instantiation..
	}

	// ** REGULAR OBJECT IO **
	
	public static SerialList read(Input input) throws IOException {
		SerialList value = null;
		
		if (input.readBool()) {
			value = new SerialList();
			readObject(input, value);
		}
		
		return value;
	}

	public static void write(Output output, SerialList value) throws IOException {
		if (value != null) {
			output.writeBool(true);
			writeObject(output, value);
		}
		else {
			output.writeBool(false);
		}
	}

	public static void readObject(Input input, SerialList value) throws IOException {
		// Zero or a negative count leaves the list empty; a null element reads back as null.
		int size = input.readInt();
		for (int i = 0; i < size; i++) {
			value.add(SerialIO.read(input));
		}
	}

	public static void writeObject(Output output, SerialList value) throws IOException {
		int size = value.size();
		output.writeInt(size);
		for (int i = 0; i < size; i++) {
			SerialIO.write(output, value.get(i));
		}
	}
	
}
