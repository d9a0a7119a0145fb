/*
 * Converts an Avatar to and from a stream as a presence flag followed by its single long id; read
 * returns null when the flag is false. The id is copied whole, so every selection packed into it
 * travels together.
 */
package com.elvovex.lib.disp.avatar.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.disp.avatar.model.Avatar;

import java.io.IOException;

/**
 * Serializer used for avatar data.
 * 
 */
public final class AvatarIO {

	private AvatarIO() {
		// prevents instantiation
	}

	public static Avatar read(Input input) throws IOException {
		Avatar object = null;
		if (input.readBool()) {
			object = new Avatar();
			readObject(input, object);
		}
		return object;
	}

	public static void write(Output output, Avatar object) throws IOException {
		if (object != null) {
			output.writeBool(true);
			writeObject(output, object);
		} else {
			output.writeBool(false);
		}
	}

	public static void readObject(Input input, Avatar object) throws IOException {
		// Overwrites the zero id set by the default constructor.
		object.setId(input.readLong());
	}

	public static void writeObject(Output output, Avatar object) throws IOException {
		output.writeLong(object.getId());
	}

}
