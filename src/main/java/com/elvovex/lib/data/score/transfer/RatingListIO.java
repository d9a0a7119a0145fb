package com.elvovex.lib.data.score.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.json.JSONArray;
import com.elvovex.lib.base.json.JSONException;
import com.elvovex.lib.base.json.JSONWriter;
import com.elvovex.lib.data.score.model.RatingList;

import java.io.IOException;

/**
 * Static helpers that read and write rating lists in binary or JSON, delegating each entry to
 * RatingIO.
 */
public final class RatingListIO {

	// prevent instantiation
	private RatingListIO() {
	}
	
	/**
	 * Reads a list from the input.
	 * @param input the input
	 * @return the list or null
	 * @throws IOException
	 */
	public static RatingList read(Input input) throws IOException {
		RatingList object = null;
		if (input.readBool()) {
			object = new RatingList();
			readObject(input, object);
		}
		return object;
	}
	
	/**
	 * Writes a list to the output.
	 * @param output the output
	 * @param object the list or null
	 * @throws IOException
	 */
	public static void write(Output output, RatingList object) throws IOException {
		if (object != null) {
			output.writeBool(true);
			writeObject(output, object);
		} else {
			output.writeBool(false);
		}
	}
	
	/**
	 * Reads an object from the input.
	 * @param input the input
	 * @param object the object
	 * @throws IOException
	 */
	public static void readObject(Input input, RatingList object) throws IOException {
		// The count written first controls the loop; zero gives an empty list.
		int size = input.readInt();
		for (int i = 0; i < size; i++) {
			// Entries keep their own null flags, so null ratings inside the list are preserved.
			object.add(RatingIO.read(input));
		}
	}
	
	/***
	 * Writes an object to the output.
	 * @param output the output
	 * @param object the object
	 * @throws IOException
	 */
	public static void writeObject(Output output, RatingList object) throws IOException {
		// The size goes first so the reader knows how many entries follow.
		int size = object.size();
		output.writeInt(size);
		for (int i = 0; i < size; i++) {
			RatingIO.write(output, object.get(i));
		}
	}

	
	/**
	 * Reads a list from the input.
	 * @param input the input
	 * @return the list or null
	 * @throws IOException
	 */
	public static RatingList read(JSONArray input) throws IOException {
		// A null JSON array yields a null list rather than an empty one.
		RatingList object = null;
		if (input != null) {
			object = new RatingList();
			readObject(input, object);
		}
		return object;
	}
	
	/**
	 * Writes a list to the output.
	 * @param output the output
	 * @param object the list or null
	 * @throws IOException
	 */
	public static void write(JSONWriter output, RatingList object) throws IOException {
		if (object != null) {
			try {
				output.array();
				writeObject(output, object);
				output.endArray();
			} catch (JSONException e) {
				throw new IOException(e.getMessage());
			}
		} else {
			try {
				output.value(null);
			} catch (JSONException e) {
				throw new IOException(e.getMessage());
			}
		}
	}
	
	/**
	 * Reads an object from the input.
	 * @param input the input
	 * @param list the object
	 * @throws IOException
	 */
	public static void readObject(JSONArray input, RatingList list) throws IOException {
		try {
			for (int i = 0; i < input.length(); i++) {
				// A non-object entry fails in getJSONObject and ends the read with an IOException.
				list.add(RatingIO.read(input.getJSONObject(i)));
			}
		} catch (JSONException e) {
			throw new IOException(e.getMessage());
		}
	}
	
	/***
	 * Writes an object to the output.
	 * @param output the output
	 * @param list the object
	 * @throws IOException
	 */
	public static void writeObject(JSONWriter output, RatingList list) throws IOException {
		// Only entries are written here; write adds the surrounding array.
		for (int i = 0; i < list.size(); i++) {
			RatingIO.write(output, list.get(i));
		}
	}

}
