package com.elvovex.lib.data.score.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.json.JSONException;
import com.elvovex.lib.base.json.JSONObject;
import com.elvovex.lib.base.json.JSONWriter;
import com.elvovex.lib.data.score.model.Rating;
import com.elvovex.lib.role.user.transfer.AccountIO;

import java.io.IOException;

/**
 * This class provides static methods to read and write rating objects from or to a compressed binary stream
 * or from or to a JSON format.  The binary format is minimal 1 byte and up.
 *
 */
public final class RatingIO {
	
	// prevent instantiation
	private RatingIO() {
	}
	
	/**
	 * Reads a rating from the input.
	 * @param input the input
	 * @return the rating or null
	 * @throws IOException
	 */
	public static Rating read(Input input) throws IOException {
		// The leading flag marks presence, so null round-trips as null and nothing else is read.
		Rating object = null;
		if (input.readBool()) {
			object = new Rating();
			readObject(input, object);
		}
		return object;
	}
	
	/**
	 * Writes a rating to the output.
	 * @param output the output
	 * @param object the rating or null
	 * @throws IOException
	 */
	public static void write(Output output, Rating object) throws IOException {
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
	public static void readObject(Input input, Rating object) throws IOException {
		// Order must match writeObject: id, account, rating, volatility, competitions.
		object.setId(input.readLong());
		object.setAccount(AccountIO.read(input));
		object.setRating(input.readDouble());
		object.setVolatility(input.readDouble());
		object.setCompetitions(input.readInt());
	}
	
	/***
	 * Writes an object to the output.
	 * @param output the output
	 * @param object the object
	 * @throws IOException
	 */
	public static void writeObject(Output output, Rating object) throws IOException {
		// Any change to this order or the field types breaks streams written before it.
		output.writeLong(object.getId());
		AccountIO.write(output, object.getAccount());
		output.writeDouble(object.getRating());
		output.writeDouble(object.getVolatility());
		output.writeInt(object.getCompetitions());
	}
	
	
	/**
	 * Reads a rating from the input.
	 * @param input the input
	 * @return the rating or null
	 * @throws IOException
	 */
	public static Rating read(JSONObject input) throws IOException {
		// A null JSON object maps to a null rating.
		Rating object = null;
		if (input != null) {
			object = new Rating();
			readObject(input, object);
		}
		return object;
	}
	
	/**
	 * Writes a rating to the output.
	 * @param output the output
	 * @param object the rating or null
	 * @throws IOException
	 */
	public static void write(JSONWriter output, Rating object) throws IOException {
		// This emits one value, so a key or array must already be open on the writer.
		if (object != null) {
			try {
				output.object();
				writeObject(output, object);
				output.endObject();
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
	 * @param object the object
	 * @throws IOException
	 */
	public static void readObject(JSONObject input, Rating object) throws IOException {
		try {
			// A missing key throws and is turned into an IOException; fields set before it stay
			// set on the object.
			object.setId(input.getLong("id"));
			object.setAccount(AccountIO.read(input.getJSONObject("account")));
			object.setRating(input.getDouble("rating"));
			object.setVolatility(input.getDouble("volatility"));
			object.setCompetitions(input.getInt("competitions"));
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
	public static void writeObject(JSONWriter output, Rating object) throws IOException {
		try {
			output.key("id");
			output.value(object.getId());
			output.key("account");
			AccountIO.write(output, object.getAccount());
			output.key("rating");
			output.value(object.getRating());
			output.key("volatility");
			output.value(object.getVolatility());
			output.key("competitions");
			output.value(object.getCompetitions());
		} catch (JSONException e) {
			throw new IOException(e.getMessage());
		}
	}

}
