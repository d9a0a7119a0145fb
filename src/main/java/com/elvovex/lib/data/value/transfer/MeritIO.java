/*
 * Converts a Merit to and from a stream as a presence flag followed by id, account, quality and
 * value, handing the nested account and quality to their own serializers. readObject must consume
 * fields in exactly the order writeObject emits them, so a field change has to be made on both
 * sides.
 */
package com.elvovex.lib.data.value.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.data.value.model.Merit;
import com.elvovex.lib.role.user.transfer.AccountIO;

import java.io.IOException;

/**
 * Serializer used for merit data.
 * 
 */
public final class MeritIO {

	private MeritIO() {
		// prevents instantiation
	}

	public static Merit read(Input input) throws IOException {
		Merit object = null;
		// A false flag means null was written and no fields follow.
		if (input.readBool()) {
			object = new Merit();
			readObject(input, object);
		}
		return object;
	}

	public static void write(Output output, Merit object) throws IOException {
		if (object != null) {
			output.writeBool(true);
			writeObject(output, object);
		} else {
			output.writeBool(false);
		}
	}

	public static void readObject(Input input, Merit object) throws IOException {
		object.setId(input.readLong());
		object.setAccount(AccountIO.read(input));
		object.setQuality(QualityIO.read(input));
		object.setValue(input.readDouble());
	}

	public static void writeObject(Output output, Merit object) throws IOException {
		output.writeLong(object.getId());
		AccountIO.write(output, object.getAccount());
		QualityIO.write(output, object.getQuality());
		output.writeDouble(object.getValue());
	}
	
}
