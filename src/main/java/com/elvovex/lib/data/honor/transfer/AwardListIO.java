/*
 * Serializes an AwardList as a presence flag, an int count, then each element through AwardIO, so
 * every element carries its own null flag and null entries round-trip. writeObject sends size()
 * first, and readObject loops exactly that many times, adding to the list it is given.
 */
package com.elvovex.lib.data.honor.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.data.honor.model.AwardList;

import java.io.IOException;

/**
 * Input/output for objects of class AwardList.
 */
public final class AwardListIO {

	private AwardListIO() {
		// do nothing
	}

	public static AwardList read(Input input) throws IOException {
		AwardList object = null;
		if (input.readBool()) {
			object = new AwardList();
			readObject(input, object);
		}
		return object;
	}

	public static void write(Output output, AwardList object) throws IOException {
		if (object != null) {
			output.writeBool(true);
			writeObject(output, object);
		} else {
			output.writeBool(false);
		}
	}

	public static void readObject(Input input, AwardList object) throws IOException {
		// A count of zero or less adds no elements, leaving the passed list as it was.
		int size = input.readInt();
		for (int i = 0; i < size; i++) {
			object.add( AwardIO.read(input) );
		}
	}

	public static void writeObject(Output output, AwardList object) throws IOException {
		int size = object.size();
		output.writeInt(size);
		for (int i = 0; i < size; i++) {
			AwardIO.write(output, object.get(i));
		}
	}
	
}
