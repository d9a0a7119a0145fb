/*
 * Converts a History to and from the library's Input and Output streams. write and read frame the
 * object with a boolean presence flag, so null travels as a single false; readObject and
 * writeObject handle only the fields, in the fixed order id, account, date-time, event, and expect
 * the flag to be dealt with by their caller.
 */
package com.elvovex.lib.data.event.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.data.event.model.History;
import com.elvovex.lib.role.user.transfer.AccountIO;

import java.io.IOException;

public final class HistoryIO {

	private HistoryIO() {
		//cannot be instantiated
	}
	
	public static History read(Input input) throws IOException {
		final History object;
		// read if we have an object..
		if (input.readBool()) {
			object = new History();
			// ...read object...
			readObject(input, object);
		} else {
			// ...object is null...
			object = null;
		}
		return object;
	}
	
	public static void write(Output output, History object) throws IOException {
		// write if we have an object..
		if (object != null) {
			output.writeBool(true);
			// ...write object...
			writeObject(output, object);
		} else {
			// ...no object...
			output.writeBool(false);
		}
	}
	
	public static void readObject(Input input, History object) throws IOException {
		// Fields are read in exactly the order writeObject writes them; changing one method
		// without the other shifts every later value in the stream.
		object.setId(input.readLong());
		object.setAccount(AccountIO.read(input));
		object.setDateTime(input.readDateTime());
		object.setEvent(input.readString());
	}
	
	public static void writeObject(Output output, History object) throws IOException {
		output.writeLong(object.getId());
		AccountIO.write(output, object.getAccount());
		output.writeDateTime(object.getDateTime());
		output.writeString(object.getEvent());
	}
	
}
