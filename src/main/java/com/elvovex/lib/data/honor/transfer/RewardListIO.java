/*
 * Serializes a RewardList as a presence flag, an int count, then each reward through RewardIO,
 * whose own flag lets null entries survive. The count written by writeObject drives the read loop,
 * so the two methods must agree on it. readObject appends to the given list rather than replacing
 * its contents.
 */
package com.elvovex.lib.data.honor.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.data.honor.model.RewardList;

import java.io.IOException;

/**
 * Input/output for objects of class RewardList.
 */
public final class RewardListIO {

	private RewardListIO() {
		// do nothing
	}

	public static RewardList read(Input input) throws IOException {
		RewardList object = null;
		if (input.readBool()) {
			object = new RewardList();
			readObject(input, object);
		}
		return object;
	}

	public static void write(Output output, RewardList object) throws IOException {
		if (object != null) {
			output.writeBool(true);
			writeObject(output, object);
		} else {
			output.writeBool(false);
		}
	}

	public static void readObject(Input input, RewardList object) throws IOException {
		// Example: a stream count of 2 reads two RewardIO records, and 0 reads none.
		int size = input.readInt();
		for (int i = 0; i < size; i++) {
			object.add( RewardIO.read(input) );
		}
	}

	public static void writeObject(Output output, RewardList object) throws IOException {
		int size = object.size();
		output.writeInt(size);
		for (int i = 0; i < size; i++) {
			RewardIO.write(output, object.get(i));
		}
	}
	
}
