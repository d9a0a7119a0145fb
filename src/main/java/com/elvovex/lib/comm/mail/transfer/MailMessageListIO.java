package com.elvovex.lib.comm.mail.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.comm.mail.model.MailMessageList;

import java.io.IOException;

/**
 * Handles reading/writing a mail message list from/to a Infostream.
 *
 */
public final class MailMessageListIO {

	// utility class
	private MailMessageListIO() {}

	/**
	 * Returns null when the leading flag is false, otherwise a list filled by readObject().
	 */
	public static MailMessageList read(Input input) throws IOException {
		MailMessageList object;
		
		// is object null?
		boolean isNull = !input.readBool();
		if (!isNull) {
			// allocate new message list
			object = new MailMessageList();
			// fill object
			readObject(input, object);
		} else {
			// set null
			object = null;
		}
		
		return object;
	}

	public static void write(Output output, MailMessageList object) throws IOException {
		if (object != null) {
			// store list
			output.writeBool(true);
			writeObject(output, object);
		} else {
			// store null
			output.writeBool(false);
		}
	}

	/**
	 * Reads the count first, then that many messages; a count of zero or less adds nothing.
	 */
	public static void readObject(Input input, MailMessageList object) throws IOException {
		// read size
		int size = input.readInt();
		// read all
		for (int i=0; i<size; i++) {
			// Entries may be null, since each message carries its own null flag.
			object.add(MailMessageIO.read(input));
		}
	}

	/**
	 * The count is written before the entries so the reader knows how many to read; null entries
	 * are written as a false flag.
	 */
	public static void writeObject(Output output, MailMessageList object) throws IOException {
		// write size
		int size = object.size();
		output.writeInt(size);
		// write all
		for (int i=0; i<size; i++) {
			MailMessageIO.write(output, object.get(i));
		}
	}
}
