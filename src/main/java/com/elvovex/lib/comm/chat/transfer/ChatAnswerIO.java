/*
 * Turns a ChatAnswer into bytes on an Output and back from an Input. read and write put a boolean
 * presence flag before the object, so a null answer survives the round trip. readObject and
 * writeObject carry only the text, so they must be paired with each other and not with the flagged
 * pair.
 */
package com.elvovex.lib.comm.chat.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.comm.chat.model.ChatAnswer;

import java.io.IOException;

/**
 * ChatAnswer IO helper.
 * @see ChatAnswer
 */
public final class ChatAnswerIO {

	private ChatAnswerIO() {
		// suppress
	}
	
	public static ChatAnswer read(Input in) throws IOException {
		// read object if any
		ChatAnswer object;
		// A false flag means the writer had null, and nothing else follows it for this object.
		if (in.readBool()) {
			object = new ChatAnswer();
			readObject(in, object);
		} else {
			object = null;
		}		
		return object;
	}
	
	public static void write(Output out, ChatAnswer object) throws IOException {
		// write object if any
		if (object != null) {
			out.writeBool(true);
			writeObject(out, object);
		} else {
			out.writeBool(false);
		}
	}
	
	public static void readObject(Input in, ChatAnswer object) throws IOException {
		object.setText(in.readString());		
	}
	
	public static void writeObject(Output out, ChatAnswer object) throws IOException {
		out.writeString(object.getText());		
	}
	
}
