/*
 * Serializes a single Trigger to and from the library's Input and Output streams. write emits a
 * boolean presence flag and then, for a non-null object, the id as a long and the DateTime; read
 * consumes the same sequence, so readObject and writeObject must keep their field order identical.
 */
package com.elvovex.lib.exec.trigger.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.exec.trigger.model.Trigger;

import java.io.IOException;

public final class TriggerIO {

	private TriggerIO() {
	}

	public static Trigger read(Input input) throws IOException {
		if (input.readBool()) {
			Trigger object = new Trigger();
			readObject(input, object);
			return object;
		} else {
			return null;
		}
	}

	public static void write(Output output, Trigger object) throws IOException {
		if (object != null) {
			output.writeBool(true);
			writeObject(output, object);
		} else {
			output.writeBool(false);
		}
	}

	public static void readObject(Input input, Trigger object) throws IOException {
		object.setId(input.readLong());
		object.setDateTime(input.readDateTime());
	}

	public static void writeObject(Output output, Trigger object) throws IOException {
		output.writeLong(object.getId());
		output.writeDateTime(object.getDateTime());
	}

}
