/*
 * Converts a Notepad to and from the Input/Output stream format: a boolean presence flag, then an
 * entry count, then one key string and one value string per entry in the order of keys(). read and
 * write add the flag and map it to null; readObject and writeObject handle only the contents and
 * must be paired with each other.
 */
package com.elvovex.lib.data.note.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.type.list.StringList;
import com.elvovex.lib.data.note.model.Notepad;

import java.io.IOException;

public final class NotepadIO {
	
	private NotepadIO() {
	}

	
	public static Notepad read(Input input) throws IOException {
		Notepad object = null;
		if (input.readBool()) {
			object = new Notepad();
			readObject(input, object);
		}
		return object;
	}

	public static void write(Output output, Notepad object) throws IOException {
		if (object != null) {
			output.writeBool(true);
			writeObject(output, object);
		} else {
			output.writeBool(false);
		}
	}
	

	public static void readObject(Input input, Notepad object) throws IOException {
		int size = input.readInt();
		for (int i = 0; i < size; i++) {
			// Java evaluates the arguments left to right, so the key is read before its value,
			// matching writeObject.
			object.put(input.readString(), input.readString());
		}
	}

	public static void writeObject(Output output, Notepad object) throws IOException {
		StringList keys = object.keys();
		output.writeInt(keys.size());
		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			output.writeString(key);
			output.writeString(object.get(key));
		}
	}
	
}
