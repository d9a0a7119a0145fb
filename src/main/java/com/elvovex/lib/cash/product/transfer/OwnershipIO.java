/*
 * Converts Ownership values to and from a binary stream and JSON. A presence flag or JSON null
 * marks an absent Ownership, and readObject/writeObject move id, owner, product and count. The
 * owner is handled by AccountIO and the product by ProductIO, so each nested value has its own
 * presence marker.
 */
package com.elvovex.lib.cash.product.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.json.JSONException;
import com.elvovex.lib.base.json.JSONObject;
import com.elvovex.lib.base.json.JSONWriter;
import com.elvovex.lib.cash.product.model.Ownership;
import com.elvovex.lib.role.user.transfer.AccountIO;

import java.io.IOException;

public final class OwnershipIO {

	private OwnershipIO() {
		// prevent instantiation..
	}

	// ** REGULAR OBJECT IO **
	
	public static Ownership read(Input input) throws IOException {
		Ownership value = null;
		
		// False means no Ownership follows and null is returned; true means the four fields come
		// next.
		if (input.readBool()) {
			value = new Ownership();
			readObject(input, value);
		}
		
		return value;
	}

	public static void write(Output output, Ownership value) throws IOException {
		if (value != null) {
			output.writeBool(true);
			writeObject(output, value);
		}
		else {
			output.writeBool(false);
		}
	}

	public static void readObject(Input input, Ownership value) throws IOException {
		// Same order as writeObject: long id, owner, product, long count; a mismatch misreads
		// every field after it.
		value.setId(input.readLong());
		// A null owner is sent as a single false flag, so reading gives null back rather than an
		// empty Account.
		value.setOwner(AccountIO.read(input));
		value.setProduct(ProductIO.read(input));
		value.setCount(input.readLong());
	}

	public static void writeObject(Output output, Ownership value) throws IOException {
		output.writeLong(value.getId());
		AccountIO.write(output, value.getOwner());
		ProductIO.write(output, value.getProduct());
		output.writeLong(value.getCount());
	}
	
	// ** JSON IO **

	public static Ownership read(JSONObject input) throws IOException {
		Ownership value = null;

		if (input != null) {
			value = new Ownership();
			readObject(input, value);
		}
		
		return value;
	}

	public static void write(JSONWriter output, Ownership value) throws IOException {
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
	
	public static void readObject(JSONObject input, Ownership value) throws IOException {
		try {
			// Keys are looked up by name; a JSONException here surfaces as an IOException with the
			// same message.
			value.setId(input.getLong("id"));
			value.setOwner(AccountIO.read(input.getJSONObject("owner")));
			value.setProduct(ProductIO.read(input.getJSONObject("product")));
			value.setCount(input.getLong("count"));
		}
		catch (JSONException e) {
			throw new IOException(e.getMessage());
		}
	}

	public static void writeObject(JSONWriter output, Ownership value) throws IOException {
		try {
			// Writes key/value pairs only; the caller must have opened an object, as write does.
			output.key("id");
			output.value(value.getId());
			output.key("owner");
			AccountIO.write(output, value.getOwner());
			output.key("product");
			ProductIO.write(output, value.getProduct());
			output.key("count");
			output.value(value.getCount());
		}
		catch (JSONException e) {
			throw new IOException(e.getMessage());
		}
	}

}
