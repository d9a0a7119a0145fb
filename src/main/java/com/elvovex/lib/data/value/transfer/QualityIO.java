/*
 * Converts a Quality to and from a stream as a presence flag followed by its long id and its name
 * string. MeritIO calls this for each merit's quality, so changing this layout changes the merit
 * format as well.
 */
package com.elvovex.lib.data.value.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.data.value.model.Quality;

import java.io.IOException;

/**
 * Serializer used for quality data.
 * 
 */
public final class QualityIO {

	private QualityIO() {
		// prevents instantiation
	}

	public static Quality read(Input input) throws IOException {
		Quality object = null;
		if (input.readBool()) {
			object = new Quality();
			readObject(input, object);
		}
		return object;
	}

	public static void write(Output output, Quality object) throws IOException {
		if (object != null) {
			output.writeBool(true);
			writeObject(output, object);
		} else {
			output.writeBool(false);
		}
	}

	/**
	 * Order must mirror writeObject: id first, then name.
	 */
	public static void readObject(Input input, Quality object) throws IOException {
		object.setId(input.readLong());
		object.setName(input.readString());
	}

	public static void writeObject(Output output, Quality object) throws IOException {
		output.writeLong(object.getId());
		output.writeString(object.getName());
	}
	
}
