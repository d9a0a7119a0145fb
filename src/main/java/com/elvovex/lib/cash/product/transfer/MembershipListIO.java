/*
 * Converts MembershipList values to and from the binary stream and JSON, delegating every element
 * to MembershipIO. The binary form is a presence flag, an int count, then each element with its
 * own flag. The JSON form is an array whose items are Membership objects or nulls.
 */
package com.elvovex.lib.cash.product.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.json.JSONArray;
import com.elvovex.lib.base.json.JSONException;
import com.elvovex.lib.base.json.JSONWriter;
import com.elvovex.lib.cash.product.model.MembershipList;

import java.io.IOException;

public final class MembershipListIO {

	private MembershipListIO() {
		// prevent instantiation..
	}

	// ** REGULAR OBJECT IO **
	
	public static MembershipList read(Input input) throws IOException {
		MembershipList value = null;
		
		if (input.readBool()) {
			value = new MembershipList();
			readObject(input, value);
		}
		
		return value;
	}

	public static void write(Output output, MembershipList value) throws IOException {
		if (value != null) {
			output.writeBool(true);
			writeObject(output, value);
		}
		else {
			output.writeBool(false);
		}
	}

	public static void readObject(Input input, MembershipList value) throws IOException {
		// The count read here must equal the number of records that follow; zero or a negative
		// value leaves the list empty, and a list of three writes 3 followed by three flagged
		// records.
		int size = input.readInt();
		for (int i = 0; i < size; i++) {
			value.add(MembershipIO.read(input));
		}
	}

	public static void writeObject(Output output, MembershipList value) throws IOException {
		int size = value.size();
		output.writeInt(size);
		for (int i = 0; i < size; i++) {
			MembershipIO.write(output, value.get(i));
		}
	}
	
	// ** JSON IO **

	public static MembershipList read(JSONArray input) throws IOException {
		MembershipList value = null;

		if (input != null) {
			value = new MembershipList();
			readObject(input, value);
		}
		
		return value;
	}

	public static void write(JSONWriter output, MembershipList value) throws IOException {
		if (value != null) {
			try {
				output.array();
				writeObject(output, value);
				output.endArray();
			}
			catch (JSONException e) {
				throw new IOException(e.getMessage());
			}
		}
		else {
			try {
				output.value(null);
			}
			catch (JSONException e) {
				throw new IOException(e.getMessage());
			}
		}
	}
	
	public static void readObject(JSONArray input, MembershipList value) throws IOException {
		try {
			int max = input.length();
			for (int i = 0; i < max; i++) {
				// MembershipIO.read maps a null JSONObject to a null Membership, so a null item
				// becomes a null list entry.
				value.add(MembershipIO.read(input.getJSONObject(i)));
			}
		}
		catch (JSONException e) {
			throw new IOException(e.getMessage());
		}
	}

	public static void writeObject(JSONWriter output, MembershipList value) throws IOException {
		// Emits the array items only; the brackets come from array() and endArray() in write.
		int size = value.size();
		for (int i = 0; i < size; i++) {
			MembershipIO.write(output, value.get(i));
		}
	}

}
