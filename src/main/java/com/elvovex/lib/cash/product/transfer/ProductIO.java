/*
 * Converts Product values, which have an id, a name and a description, to and from a binary stream
 * and JSON. The other converters shown call it for every nested product, so a change to its layout
 * changes the layout of Article, Membership, Ownership, Serial and the list forms too. Null is
 * marked by a false flag in binary form and by a JSON null.
 */
package com.elvovex.lib.cash.product.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.json.JSONException;
import com.elvovex.lib.base.json.JSONObject;
import com.elvovex.lib.base.json.JSONWriter;
import com.elvovex.lib.cash.product.model.Product;

import java.io.IOException;

public final class ProductIO {

	private ProductIO() {
		// prevent instantiation..
	}

	// ** REGULAR OBJECT IO **
	
	public static Product read(Input input) throws IOException {
		Product value = null;

		// Without the flag a null product could not be told apart from one whose fields follow.
		if (input.readBool()) {
			value = new Product();
			readObject(input, value);
		}
		
		return value;
	}

	public static void write(Output output, Product value) throws IOException {
		if (value != null) {
			output.writeBool(true);
			writeObject(output, value);
		}
		else {
			output.writeBool(false);
		}
	}

	public static void readObject(Input input, Product value) throws IOException {
		// Read order is long id, string name, string description, matching writeObject.
		value.setId(input.readLong());
		value.setName(input.readString());
		value.setDescription(input.readString());
	}

	public static void writeObject(Output output, Product value) throws IOException {
		output.writeLong(value.getId());
		output.writeString(value.getName());
		output.writeString(value.getDescription());
	}
	
	// ** JSON IO **

	public static Product read(JSONObject input) throws IOException {
		Product value = null;

		// A null JSONObject maps to a null Product, the inverse of write's JSON null.
		if (input != null) {
			value = new Product();
			readObject(input, value);
		}
		
		return value;
	}

	public static void write(JSONWriter output, Product value) throws IOException {
		if (value != null) {
			try {
				output.object();
				writeObject(output, value);
				output.endObject();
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
	
	public static void readObject(JSONObject input, Product value) throws IOException {
		try {
			// Any JSONException raised by a lookup is rethrown as an IOException with its message.
			value.setId(input.getLong("id"));
			value.setName(input.getString("name"));
			value.setDescription(input.getString("description"));
		}
		catch (JSONException e) {
			throw new IOException(e.getMessage());
		}
	}

	public static void writeObject(JSONWriter output, Product value) throws IOException {
		try {
			// Emits the three members only; write supplies object() and endObject() around them.
			output.key("id");
			output.value(value.getId());
			output.key("name");
			output.value(value.getName());
			output.key("description");
			output.value(value.getDescription());
		}
		catch (JSONException e) {
			throw new IOException(e.getMessage());
		}
	}

}
