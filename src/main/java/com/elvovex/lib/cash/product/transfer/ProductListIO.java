/*
 * Converts ProductList values to and from the binary stream and JSON, one element at a time
 * through ProductIO. The binary form is a presence flag, an int count, then each product with its
 * own flag. The JSON form is an array of product objects or nulls.
 */
package com.elvovex.lib.cash.product.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.json.JSONArray;
import com.elvovex.lib.base.json.JSONException;
import com.elvovex.lib.base.json.JSONWriter;
import com.elvovex.lib.cash.product.model.ProductList;

import java.io.IOException;

public final class ProductListIO {

	private ProductListIO() {
		// prevent instantiation..
	}

	// ** REGULAR OBJECT IO **
	
	public static ProductList read(Input input) throws IOException {
		ProductList value = null;
		
		if (input.readBool()) {
			value = new ProductList();
			readObject(input, value);
		}
		
		return value;
	}

	public static void write(Output output, ProductList value) throws IOException {
		if (value != null) {
			output.writeBool(true);
			writeObject(output, value);
		}
		else {
			output.writeBool(false);
		}
	}

	public static void readObject(Input input, ProductList value) throws IOException {
		// A count of zero or below leaves the list empty; two products are written as 2, true plus
		// id, name and description, then true plus the next three fields.
		int size = input.readInt();
		for (int i = 0; i < size; i++) {
			value.add(ProductIO.read(input));
		}
	}

	public static void writeObject(Output output, ProductList value) throws IOException {
		int size = value.size();
		output.writeInt(size);
		for (int i = 0; i < size; i++) {
			ProductIO.write(output, value.get(i));
		}
	}
	
	// ** JSON IO **

	public static ProductList read(JSONArray input) throws IOException {
		ProductList value = null;

		if (input != null) {
			value = new ProductList();
			readObject(input, value);
		}
		
		return value;
	}

	public static void write(JSONWriter output, ProductList value) throws IOException {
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
	
	public static void readObject(JSONArray input, ProductList value) throws IOException {
		try {
			int max = input.length();
			for (int i = 0; i < max; i++) {
				// ProductIO.read turns a null JSONObject into a null Product, so such an item is
				// added as null.
				value.add(ProductIO.read(input.getJSONObject(i)));
			}
		}
		catch (JSONException e) {
			throw new IOException(e.getMessage());
		}
	}

	public static void writeObject(JSONWriter output, ProductList value) throws IOException {
		// Writes the items only; they must sit between array() and endArray(), as in write.
		int size = value.size();
		for (int i = 0; i < size; i++) {
			ProductIO.write(output, value.get(i));
		}
	}

}
