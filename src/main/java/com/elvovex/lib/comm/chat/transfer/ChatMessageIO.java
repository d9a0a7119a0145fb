/*
 * Turns a ChatMessage into bytes on an Output and back from an Input. The account is written first
 * through AccountIO, then the text. read and write add a presence flag so a null message survives.
 * readObject must read the fields in the same order that writeObject writes them.
 */
package com.elvovex.lib.comm.chat.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.comm.chat.model.ChatMessage;
import com.elvovex.lib.role.user.transfer.AccountIO;

import java.io.IOException;

/**
 * ChatMessage IO helper.
 * @see ChatMessage
 */
public final class ChatMessageIO {

	private ChatMessageIO() {
		// suppress
	}
	
	public static ChatMessage read(Input in) throws IOException {
		// read object if any
		ChatMessage object;
		if (in.readBool()) {
			object = new ChatMessage();
			readObject(in, object);
		} else {
			object = null;
		}		
		return object;
	}
	
	public static void write(Output out, ChatMessage object) throws IOException {
		// write object if any
		if (object != null) {
			out.writeBool(true);
			writeObject(out, object);
		} else {
			out.writeBool(false);
		}
	}
	
	public static void readObject(Input in, ChatMessage object) throws IOException {
		// The account is read before the text because writeObject puts it first. Swapping either
		// side alone would misread the stream.
		object.setAccount(AccountIO.read(in));
		object.setText(in.readString());		
	}
	
	public static void writeObject(Output out, ChatMessage object) throws IOException {
		AccountIO.write(out, object.getAccount());
		out.writeString(object.getText());		
	}
	
}
