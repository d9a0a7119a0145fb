package com.elvovex.lib.data.score.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.json.JSONException;
import com.elvovex.lib.base.json.JSONObject;
import com.elvovex.lib.base.json.JSONWriter;
import com.elvovex.lib.data.score.model.Ranking;
import com.elvovex.lib.role.user.transfer.AccountIO;

import java.io.IOException;

/**
 * This class provides static methods to read and write ranking objects from or to a compressed binary stream
 * or from or to a JSON format.  The binary format is minimal 1 byte and up.
 *
 */
public final class RankingIO {
	
	// prevent instantiation
	private RankingIO() {
	}
	
	/**
	 * Reads a ranking from the input.
	 * @param input the input
	 * @return the ranking or null
	 * @throws IOException
	 */
	public static Ranking read(Input input) throws IOException {
		// The leading flag says whether a ranking follows, so a null written by write reads back
		// as null without consuming any fields.
		Ranking object = null;
		if (input.readBool()) {
			object = new Ranking();
			readObject(input, object);
		}
		return object;
	}
	
	/**
	 * Writes a ranking to the output.
	 * @param output the output
	 * @param object the ranking or null
	 * @throws IOException
	 */
	public static void write(Output output, Ranking object) throws IOException {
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
	public static void readObject(Input input, Ranking object) throws IOException {
		// Field order here must match writeObject exactly: id, account, rank; the binary stream
		// carries no field names.
		object.setId(input.readLong());
		object.setAccount(AccountIO.read(input));
		object.setRank(input.readLong());
	}
	
	/***
	 * Writes an object to the output.
	 * @param output the output
	 * @param object the object
	 * @throws IOException
	 */
	public static void writeObject(Output output, Ranking object) throws IOException {
		// Keep this order in step with readObject; reordering or adding a field breaks every
		// stream already written.
		output.writeLong(object.getId());
		AccountIO.write(output, object.getAccount());
		output.writeLong(object.getRank());
	}
	
	
	/**
	 * Reads a ranking from the input.
	 * @param input the input
	 * @return the ranking or null
	 * @throws IOException
	 */
	public static Ranking read(JSONObject input) throws IOException {
		// A null JSON object maps to a null ranking, mirroring the null written by write.
		Ranking object = null;
		if (input != null) {
			object = new Ranking();
			readObject(input, object);
		}
		return object;
	}
	
	/**
	 * Writes a ranking to the output.
	 * @param output the output
	 * @param object the ranking or null
	 * @throws IOException
	 */
	public static void write(JSONWriter output, Ranking object) throws IOException {
		// The caller must already have written a key or opened an array, since this emits a single
		// value.
		if (object != null) {
			try {
				output.object();
				writeObject(output, object);
				output.endObject();
			} catch (JSONException e) {
				// JSON errors are rethrown as IOException so callers handle both formats the same
				// way; only the message is kept.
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
	 * @param object the object
	 * @throws IOException
	 */
	public static void readObject(JSONObject input, Ranking object) throws IOException {
		try {
			// Missing or mistyped keys raise JSONException, which surfaces as IOException, so a
			// partial ranking may be left behind.
			object.setId(input.getLong("id"));
			object.setAccount(AccountIO.read(input.getJSONObject("account")));
			object.setRank(input.getLong("rank"));
		} catch (JSONException e) {
			throw new IOException(e.getMessage());
		}
	}
	
	/***
	 * Writes an object to the output.
	 * @param output the output
	 * @param object the object
	 * @throws IOException
	 */
	public static void writeObject(JSONWriter output, Ranking object) throws IOException {
		try {
			// The account is written as a nested value under its key, or as JSON null when there
			// is none.
			output.key("id");
			output.value(object.getId());
			output.key("account");
			AccountIO.write(output, object.getAccount());
			output.key("rank");
			output.value(object.getRank());
		} catch (JSONException e) {
			throw new IOException(e.getMessage());
		}
	}

}
