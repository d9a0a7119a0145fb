/*
 * Serializes a CountList as a presence flag, an int size, then each element through CountIO.
 * Because every element carries its own flag, null entries survive a round trip, such as those
 * list(LongList) returns for missing ids.
 */
package com.elvovex.lib.data.count.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.data.count.model.CountList;

import java.io.IOException;

public final class CountListIO {
	
	private CountListIO() {
	}

	public static CountList read(Input input) throws IOException {
		CountList object;
		if (input.readBool() == true) {
			object = new CountList();
			readObject(input, object);
		} else {
			object = null;
		}
		return object;
	}

	public static void write(Output output, CountList object) throws IOException {
		if (object != null) {
			output.writeBool(true);
			writeObject(output, object);
		} else {
			output.writeBool(false);
		}
	}

	/**
	 * Appends to the given list without clearing it, so any existing entries stay ahead of the
	 * read ones.
	 */
	public static void readObject(Input input, CountList object) throws IOException {
		int size = input.readInt();
		for (int i=0; i<size; i++) {
			object.add(CountIO.read(input));
		}
	}

	/**
	 * Writes the size first so readObject knows how many elements follow.
	 */
	public static void writeObject(Output output, CountList object) throws IOException {
		int size = object.size();
		output.writeInt(size);
		for (int i=0; i<size; i++) {
			CountIO.write(output, object.get(i));
		}
	}

	
}
