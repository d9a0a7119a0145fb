/*
 * Serializes a NotepadList as a presence flag, an element count and then each element through
 * NotepadIO.write. Because each element carries its own flag, null entries in the list are written
 * and read back as null entries. readObject appends to the given list rather than replacing its
 * contents.
 */
package com.elvovex.lib.data.note.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.data.note.model.Notepad;
import com.elvovex.lib.data.note.model.NotepadList;

import java.io.IOException;

//TODO: NOT SURE IF WE NEED A SERIALIZER FOR THIS?
// REMOVE ???

public final class NotepadListIO {
	
	private NotepadListIO() {
	}

	
	public static NotepadList read(Input input) throws IOException {
		NotepadList object = null;
		if (input.readBool()) {
			object = new NotepadList();
			readObject(input, object);
		}
		return object;
	}

	public static void write(Output output, NotepadList object) throws IOException {
		if (object != null) {
			output.writeBool(true);
			writeObject(output, object);
		} else {
			output.writeBool(false);
		}
	}
	

	public static void readObject(Input input, NotepadList object) throws IOException {
		int size = input.readInt();
		for (int i = 0; i < size; i++) {
			// A null item read from a false flag is added as it is, so the list keeps its size and
			// positions.
			Notepad item = NotepadIO.read(input);
			object.add(item);
		}
	}

	public static void writeObject(Output output, NotepadList object) throws IOException {
		int size = object.size();
		output.writeInt(size);
		for (int i = 0; i < size; i++) {
			NotepadIO.write(output, object.get(i));
		}
	}

}
