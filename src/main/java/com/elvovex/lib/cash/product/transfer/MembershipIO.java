/*
 * Converts Membership values to and from a binary stream and JSON. The public read/write pair
 * handles null through a presence flag or a JSON null, and delegates to readObject/writeObject,
 * which move id, owner, product and expiration. The owner goes through AccountIO and the product
 * through ProductIO, so their formats sit inside each Membership record.
 */
package com.elvovex.lib.cash.product.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.json.JSONException;
import com.elvovex.lib.base.json.JSONObject;
import com.elvovex.lib.base.json.JSONWriter;
import com.elvovex.lib.cash.product.model.Membership;
import com.elvovex.lib.role.user.transfer.AccountIO;

import java.io.IOException;

public final class MembershipIO {

	private MembershipIO() {
		// prevent instantiation..
	}

	// ** REGULAR OBJECT IO **
	
	public static Membership read(Input input) throws IOException {
		Membership value = null;
		
		if (input.readBool()) {
			value = new Membership();
			readObject(input, value);
		}
		
		return value;
	}

	public static void write(Output output, Membership value) throws IOException {
		if (value != null) {
			output.writeBool(true);
			writeObject(output, value);
		}
		else {
			output.writeBool(false);
		}
	}

	public static void readObject(Input input, Membership value) throws IOException {
		// The read order must match writeObject, because the binary stream has no field names;
		// changing one side alone shifts every later field.
		value.setId(input.readLong());
		// Owner and product each bring their own presence flag, so either may come back null.
		value.setOwner(AccountIO.read(input));
		value.setProduct(ProductIO.read(input));
		value.setExpiration(input.readDateTime());
	}

	public static void writeObject(Output output, Membership value) throws IOException {
		output.writeLong(value.getId());
		AccountIO.write(output, value.getOwner());
		ProductIO.write(output, value.getProduct());
		output.writeDateTime(value.getExpiration());
	}
	
	// ** JSON IO **

	public static Membership read(JSONObject input) throws IOException {
		Membership value = null;

		if (input != null) {
			value = new Membership();
			readObject(input, value);
		}
		
		return value;
	}

	public static void write(JSONWriter output, Membership value) throws IOException {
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
	
	public static void readObject(JSONObject input, Membership value) throws IOException {
		// JSON lookups go by key, so order does not matter here; any JSONException is rethrown as
		// an IOException with its message.
		try {
			value.setId(input.getLong("id"));
			value.setOwner(AccountIO.read(input.getJSONObject("owner")));
			value.setProduct(ProductIO.read(input.getJSONObject("product")));
			value.setExpiration(input.getDateTime("expiration"));
		}
		catch (JSONException e) {
			throw new IOException(e.getMessage());
		}
	}

	public static void writeObject(JSONWriter output, Membership value) throws IOException {
		try {
			// Writes members only; write wraps them in object() and endObject().
			output.key("id");
			output.value(value.getId());
			output.key("owner");
			AccountIO.write(output, value.getOwner());
			output.key("product");
			ProductIO.write(output, value.getProduct());
			output.key("expiration");
			output.value(value.getExpiration());
		}
		catch (JSONException e) {
			throw new IOException(e.getMessage());
		}
	}

}
