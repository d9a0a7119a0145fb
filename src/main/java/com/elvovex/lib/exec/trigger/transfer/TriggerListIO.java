/*
 * Serializes a TriggerList as a presence flag, an int count and then each element through
 * TriggerIO, which adds its own presence flag for every entry.
 */
package com.elvovex.lib.exec.trigger.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.exec.trigger.model.TriggerList;

import java.io.IOException;

public final class TriggerListIO {

	private TriggerListIO() {
	}

	public static TriggerList read(Input input) throws IOException {
		if (input.readBool()) {
			TriggerList object = new TriggerList();
			readObject(input, object);
			return object;
		} else {
			return null;
		}
	}

	public static void write(Output output, TriggerList object) throws IOException {
		if (object != null) {
			output.writeBool(true);
			writeObject(output, object);
		} else {
			output.writeBool(false);
		}
	}

	public static void readObject(Input input, TriggerList object) throws IOException {
		int size = input.readInt();
		for (int i=0; i<size; i++) {
			// TriggerIO.read may return null, so null entries written by writeObject come back as
			// null entries, keeping size and positions unchanged.
			object.add(TriggerIO.read(input));
		}
	}

	public static void writeObject(Output output, TriggerList object) throws IOException {
		int size = object.size();
		output.writeInt(size);
		for (int i=0; i<size; i++) {
			TriggerIO.write(output, object.get(i));
		}
	}

}
