/*
 * Converts a QualityList to and from a stream as a presence flag, an int count, then each element
 * via QualityIO, which adds its own flag per entry. A list of two qualities is written as true, 2,
 * then a flag, id and name for each.
 */
package com.elvovex.lib.data.value.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.data.value.model.QualityList;

import java.io.IOException;

/**
 * Serializer used for list of quality data.
 * 
 */
public final class QualityListIO {

	private QualityListIO() {
		// prevents instantiation
	}

	public static QualityList read(Input input) throws IOException {
		QualityList object = null;
		if (input.readBool()) {
			object = new QualityList();
			readObject(input, object);
		}
		return object;
	}

	public static void write(Output output, QualityList object) throws IOException {
		if (object != null) {
			output.writeBool(true);
			writeObject(output, object);
		} else {
			output.writeBool(false);
		}
	}

	public static void readObject(Input input, QualityList object) throws IOException {
		// list of objects
		int size = input.readInt();
		for (int i = 0; i < size; i++) {
			object.add(QualityIO.read(input));
		}
	}

	public static void writeObject(Output output, QualityList object) throws IOException {
		// list of objects
		int size = object.size();
		// The count goes first so the reader knows how many elements follow.
		output.writeInt(size);
		for (int i = 0; i < size; i++) {
			QualityIO.write(output, object.get(i));
		}
	}
	
}
