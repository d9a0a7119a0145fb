/*
 * Converts ArticleList values to and from the binary stream and JSON by looping over the elements
 * and handing each one to ArticleIO. In binary form a list is a presence flag, an int count, and
 * then each element with its own flag. In JSON it is an array whose items are written by ArticleIO
 * as objects or nulls.
 */
package com.elvovex.lib.cash.product.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.json.JSONArray;
import com.elvovex.lib.base.json.JSONException;
import com.elvovex.lib.base.json.JSONWriter;
import com.elvovex.lib.cash.product.model.ArticleList;

import java.io.IOException;

public final class ArticleListIO {

	private ArticleListIO() {
		// prevent instantiation..
	}

	// ** REGULAR OBJECT IO **
	
	public static ArticleList read(Input input) throws IOException {
		ArticleList value = null;
		
		if (input.readBool()) {
			value = new ArticleList();
			readObject(input, value);
		}
		
		return value;
	}

	public static void write(Output output, ArticleList value) throws IOException {
		if (value != null) {
			output.writeBool(true);
			writeObject(output, value);
		}
		else {
			output.writeBool(false);
		}
	}

	public static void readObject(Input input, ArticleList value) throws IOException {
		// A count of zero or below runs no iterations and leaves the list empty; two Articles with
		// the second null are written as 2, then true plus fields, then false.
		int size = input.readInt();
		for (int i = 0; i < size; i++) {
			value.add(ArticleIO.read(input));
		}
	}

	public static void writeObject(Output output, ArticleList value) throws IOException {
		int size = value.size();
		output.writeInt(size);
		for (int i = 0; i < size; i++) {
			ArticleIO.write(output, value.get(i));
		}
	}
	
	// ** JSON IO **

	public static ArticleList read(JSONArray input) throws IOException {
		ArticleList value = null;

		if (input != null) {
			value = new ArticleList();
			readObject(input, value);
		}
		
		return value;
	}

	public static void write(JSONWriter output, ArticleList value) throws IOException {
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
	
	public static void readObject(JSONArray input, ArticleList value) throws IOException {
		try {
			int max = input.length();
			for (int i = 0; i < max; i++) {
				// Each item is fetched as a JSONObject and passed to ArticleIO.read, which maps a
				// null object to a null Article.
				value.add(ArticleIO.read(input.getJSONObject(i)));
			}
		}
		catch (JSONException e) {
			throw new IOException(e.getMessage());
		}
	}

	public static void writeObject(JSONWriter output, ArticleList value) throws IOException {
		// Writes the items without brackets, so it must run between array() and endArray(), as
		// write does.
		int size = value.size();
		for (int i = 0; i < size; i++) {
			ArticleIO.write(output, value.get(i));
		}
	}

}
