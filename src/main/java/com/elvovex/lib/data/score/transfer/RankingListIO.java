package com.elvovex.lib.data.score.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.json.JSONArray;
import com.elvovex.lib.base.json.JSONException;
import com.elvovex.lib.base.json.JSONWriter;
import com.elvovex.lib.data.score.model.RankingList;

import java.io.IOException;

/**
 * Static helpers that read and write ranking lists in binary or JSON, delegating each entry to
 * RankingIO.
 */
public final class RankingListIO {

	// prevent instantiation
	private RankingListIO() {
	}
	
	/**
	 * Reads a list from the input.
	 * @param input the input
	 * @return the list or null
	 * @throws IOException
	 */
	public static RankingList read(Input input) throws IOException {
		RankingList object = null;
		if (input.readBool()) {
			object = new RankingList();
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
	public static void write(Output output, RankingList object) throws IOException {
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
	public static void readObject(Input input, RankingList object) throws IOException {
		// The count prefix drives the loop; a count of zero or less yields an empty list.
		int size = input.readInt();
		for (int i = 0; i < size; i++) {
			// Each entry carries its own null flag, so null rankings inside the list survive a
			// round trip.
			object.add(RankingIO.read(input));
		}
	}
	
	/***
	 * Writes an object to the output.
	 * @param output the output
	 * @param object the object
	 * @throws IOException
	 */
	public static void writeObject(Output output, RankingList object) throws IOException {
		// The size is written before the entries so readObject knows how many to read back.
		int size = object.size();
		output.writeInt(size);
		for (int i = 0; i < size; i++) {
			RankingIO.write(output, object.get(i));
		}
	}

	
	/**
	 * Reads a list from the input.
	 * @param input the input
	 * @return the list or null
	 * @throws IOException
	 */
	public static RankingList read(JSONArray input) throws IOException {
		// A null JSON array gives a null list, not an empty one.
		RankingList object = null;
		if (input != null) {
			object = new RankingList();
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
	public static void write(JSONWriter output, RankingList object) throws IOException {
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
	public static void readObject(JSONArray input, RankingList list) throws IOException {
		try {
			for (int i = 0; i < input.length(); i++) {
				// An entry that is JSON null or not an object makes getJSONObject fail, which ends
				// the read with an IOException.
				list.add(RankingIO.read(input.getJSONObject(i)));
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
	public static void writeObject(JSONWriter output, RankingList list) throws IOException {
		// Only the entries are written; the enclosing array brackets come from write.
		for (int i = 0; i < list.size(); i++) {
			RankingIO.write(output, list.get(i));
		}
	}

}
