/*
 * Serializes a Record to and from the Input/Output binary streams. read and write handle a
 * possible null, while readObject and writeObject handle the fields. The id is not transferred, so
 * a read record's id is whatever a freshly constructed Record holds.
 */
package com.elvovex.lib.disp.record.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.disp.record.model.Record;
import com.elvovex.lib.disp.record.model.RecordType;

import java.io.IOException;

/**
 * I/O utility class for the Record type.
 * 
 */
public final class RecordIO {

	private RecordIO() {
		// prevent instantiation.
	}
	
	public static Record read(Input in) throws IOException {
		Record object;
		// A leading boolean marks presence: write emits false alone for null, otherwise true
		// followed by the fields.
		if (in.readBool()) {
			object = new Record();
			readObject(in, object);
		} else {
			// null.
			object = null;
		}
		return object;
	}
	
	public static void write(Output out, Record object) throws IOException {
		if (object != null) {
			out.writeBool(true);
			writeObject(out, object);
		} else {
			// null.
			out.writeBool(false);
		}
	}

	public static void readObject(Input in, Record object) throws IOException {
		object.setDateTime(new DateTime(in.readLong()));
		// Field order must mirror writeObject exactly: timestamp as long, type ordinal as int,
		// source, then message.
		object.setRecordType(RecordType.values()[in.readInt()]);
		object.setSource(in.readString());
		object.setMessage(in.readString());
	}
	
	public static void writeObject(Output out, Record object) throws IOException {
		out.writeLong(object.getDateTime().getTimestamp());
		out.writeInt(object.getRecordType().ordinal());
		out.writeString(object.getSource());
		out.writeString(object.getMessage());
	}
	
}
