/*
 * Converts a single Script to an Output stream and back from an Input stream. The stream holds a
 * boolean presence flag, then id, lang and code in that order. read and write use the flag to
 * carry null. readObject and writeObject move only the fields into or out of an existing object,
 * so both sides must keep the same field order.
 */
package com.elvovex.lib.exec.script.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.exec.script.model.Script;

import java.io.IOException;

public final class ScriptIO {

	private ScriptIO() { }

	public static Script read(Input input) throws IOException {
		Script object;
		if (input.readBool()) {
			object = new Script();
			readObject(input, object);
		} else {
			object = null;
		}
		return object;
	}

	public static void write(Output output, Script object) throws IOException {
		if (object != null) {
			output.writeBool(true);
			writeObject(output, object);
		} else {
			output.writeBool(false);
		}
	}

	public static void readObject(Input input, Script object) throws IOException {
		object.setId(input.readLong());
		object.setLang(input.readString());
		object.setCode(input.readString());
	}

	public static void writeObject(Output output, Script object) throws IOException {
		output.writeLong(object.getId());
		output.writeString(object.getLang());
		output.writeString(object.getCode());
	}

}
