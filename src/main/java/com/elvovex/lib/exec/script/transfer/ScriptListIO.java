/*
 * Converts a ScriptList as a presence flag, an int element count, then each element through
 * ScriptIO.write. Because each element carries its own flag, null entries survive the round trip.
 * read and readObject mirror this layout, and readObject appends to whatever list it is given.
 */
package com.elvovex.lib.exec.script.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.exec.script.model.ScriptList;

import java.io.IOException;

public final class ScriptListIO {

	private ScriptListIO() { }

	public static ScriptList read(Input input) throws IOException {
		if (input.readBool()) {
			ScriptList object = new ScriptList();
			readObject(input, object);
			return object;
		} else {
			return null;
		}
	}

	public static void write(Output output, ScriptList object) throws IOException {
		if (object != null) {
			output.writeBool(true);
			writeObject(output, object);
		} else {
			output.writeBool(false);
		}
	}

	public static void readObject(Input input, ScriptList object) throws IOException {
		int size = input.readInt();
		for (int i=0; i<size; i++) {
			// Each entry may come back null when its flag was false.
			object.add(ScriptIO.read(input));
		}
	}

	public static void writeObject(Output output, ScriptList object) throws IOException {
		int size = object.size();
		output.writeInt(size);	
		for (int i=0; i<size; i++) {
			ScriptIO.write(output, object.get(i));
		}
	}

}
