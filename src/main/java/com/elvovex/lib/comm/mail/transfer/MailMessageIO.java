/*
 * Converts a mail message to and from the binary Input and Output streams. read and write add a
 * leading boolean that says whether a message is present. readObject and writeObject handle only
 * the fields, and hand sender and recipient to AccountIO.
 */
package com.elvovex.lib.comm.mail.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.comm.mail.model.MailMessage;
import com.elvovex.lib.role.user.transfer.AccountIO;

import java.io.IOException;

/**
 * Handles reading/writing a mail message from/to a Infostream.
 *
 */
public final class MailMessageIO {

	// utility class
	private MailMessageIO() {}
	
	public static MailMessage read(Input input) throws IOException {
		MailMessage object;
		
		// is message null?
		boolean isNull = !input.readBool();
		if (!isNull) {
			// allocate new message
			object = new MailMessage();
			// fill message
			readObject(input, object);
		} else {
			// set null
			object = null;
		}
		
		return object;
	}
	
	public static void write(Output output, MailMessage object) throws IOException {
		if (object != null) {
			// store message
			output.writeBool(true);
			writeObject(output, object);
		} else {
			// store null
			output.writeBool(false);
		}
	}
	
	/**
	 * Fields must be read in exactly the order writeObject writes them: id, sender, recipient,
	 * date-time, subject, body, read flag. Any mismatch shifts every later value in the stream.
	 */
	public static void readObject(Input input, MailMessage object) throws IOException {
		object.setId(input.readLong());
		object.setSender(AccountIO.read(input));
		object.setRecipient(AccountIO.read(input));
		object.setDateTime(input.readDateTime());
		object.setSubject(input.readString());
		object.setBody(input.readString());
		object.setRead(input.readBool());
	}
	
	public static void writeObject(Output output, MailMessage object) throws IOException {
		output.writeLong(object.getId());
		AccountIO.write(output, object.getSender());
		AccountIO.write(output, object.getRecipient());
		output.writeDateTime(object.getDateTime());
		output.writeString(object.getSubject());
		output.writeString(object.getBody());
		output.writeBool(object.isRead());
	}
}
