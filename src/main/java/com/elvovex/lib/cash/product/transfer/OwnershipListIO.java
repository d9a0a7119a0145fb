package com.elvovex.lib.cash.product.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.json.JSONArray;
import com.elvovex.lib.base.json.JSONException;
import com.elvovex.lib.base.json.JSONWriter;
import com.elvovex.lib.cash.product.model.OwnershipList;

import java.io.IOException;

/**
 * Static helpers for an OwnershipList: a null flag, an int count, then the elements.
 */
public final class OwnershipListIO {

	private OwnershipListIO() {
		// prevent instantiation..
	}

	// ** REGULAR OBJECT IO **
	
	public static OwnershipList read(Input input) throws IOException {
		OwnershipList value = null;
		
		if (input.readBool()) {
			value = new OwnershipList();
			readObject(input, value);
		}
		
		return value;
	}

	public static void write(Output output, OwnershipList value) throws IOException {
		if (value != null) {
			output.writeBool(true);
			writeObject(output, value);
		}
		else {
			output.writeBool(false);
		}
	}

	public static void readObject(Input input, OwnershipList value) throws IOException {
		// Zero or a negative count leaves the list unchanged.
		int size = input.readInt();
		for (int i = 0; i < size; i++) {
			// Elements may be null, since each one has its own flag.
			value.add(OwnershipIO.read(input));
		}
	}

	public static void writeObject(Output output, OwnershipList value) throws IOException {
		int size = value.size();
		output.writeInt(size);
		for (int i = 0; i < size; i++) {
			OwnershipIO.write(output, value.get(i));
		}
	}
	
	// ** JSON IO **

	public static OwnershipList read(JSONArray input) throws IOException {
		OwnershipList value = null;

		if (input != null) {
			value = new OwnershipList();
			readObject(input, value);
		}
		
		return value;
	}

	/**
	 * A null list is written as JSON null, which is kept distinct from an empty array.
	 */
	public static void write(JSONWriter output, OwnershipList value) throws IOException {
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
	
	/**
	 * Elements are appended, so pass a fresh list to get only the decoded entries.
	 */
	public static void readObject(JSONArray input, OwnershipList value) throws IOException {
		try {
			int max = input.length();
			for (int i = 0; i < max; i++) {
				value.add(OwnershipIO.read(input.getJSONObject(i)));
			}
		}
		catch (JSONException e) {
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * The caller writes the brackets; this emits the elements only.
	 */
	public static void writeObject(JSONWriter output, OwnershipList value) throws IOException {
		int size = value.size();
		for (int i = 0; i < size; i++) {
			OwnershipIO.write(output, value.get(i));
		}
	}

}
