/*
 * Converts Article values to and from two forms: a binary stream through Input and Output, and
 * JSON through JSONObject and JSONWriter. In each form the public read/write pair handles a null
 * Article and delegates to readObject/writeObject, which move the eight fields. The nested product
 * and upgrade values go through ProductIO in both forms. In binary form the reader and writer must
 * keep the same field order and types, since the stream carries no field names.
 */
package com.elvovex.lib.cash.product.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.json.JSONException;
import com.elvovex.lib.base.json.JSONObject;
import com.elvovex.lib.base.json.JSONWriter;
import com.elvovex.lib.cash.product.model.Article;

import java.io.IOException;

public final class ArticleIO {

	private ArticleIO() {
		// prevent instantiation..
	}

	// ** REGULAR OBJECT IO **
	
	public static Article read(Input input) throws IOException {
		Article value = null;
		
		// A leading boolean says whether an Article follows; when it is false nothing more is
		// consumed and null is returned.
		if (input.readBool()) {
			value = new Article();
			readObject(input, value);
		}
		
		return value;
	}

	public static void write(Output output, Article value) throws IOException {
		if (value != null) {
			output.writeBool(true);
			writeObject(output, value);
		}
		else {
			// Writing only the false flag keeps the stream aligned with read, which then returns
			// null.
			output.writeBool(false);
		}
	}

	public static void readObject(Input input, Article value) throws IOException {
		// Fields are read in the same order writeObject writes them: long id, string title,
		// product, upgrade, int price, date-time expiration, long count, long duration.
		value.setId(input.readLong());
		value.setTitle(input.readString());
		// Each nested Product carries its own presence flag, so product and upgrade may each be
		// null; an Article with no upgrade writes true and the product's id, name and description,
		// then a single false.
		value.setProduct(ProductIO.read(input));
		value.setUpgrade(ProductIO.read(input));
		value.setPrice(input.readInt());
		value.setExpiration(input.readDateTime());
		value.setCount(input.readLong());
		value.setDuration(input.readLong());
	}

	public static void writeObject(Output output, Article value) throws IOException {
		output.writeLong(value.getId());
		output.writeString(value.getTitle());
		ProductIO.write(output, value.getProduct());
		ProductIO.write(output, value.getUpgrade());
		output.writeInt(value.getPrice());
		output.writeDateTime(value.getExpiration());
		output.writeLong(value.getCount());
		output.writeLong(value.getDuration());
	}
	
	// ** JSON IO **

	public static Article read(JSONObject input) throws IOException {
		Article value = null;

		// A null JSONObject yields a null Article, matching the JSON null that write emits.
		if (input != null) {
			value = new Article();
			readObject(input, value);
		}
		
		return value;
	}

	public static void write(JSONWriter output, Article value) throws IOException {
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

	public static void readObject(JSONObject input, Article value) throws IOException {
		// Any JSONException from a lookup is rethrown as an IOException with the same message, so
		// callers handle one exception type in both forms.
		try {
			value.setId(input.getLong("id"));
			value.setTitle(input.getString("title"));
			value.setProduct(ProductIO.read(input.getJSONObject("product")));
			value.setUpgrade(ProductIO.read(input.getJSONObject("upgrade")));
			value.setPrice(input.getInt("price"));
			value.setExpiration(input.getDateTime("expiration"));
			value.setCount(input.getLong("count"));
			value.setDuration(input.getLong("duration"));
		}
		catch (JSONException e) {
			throw new IOException(e.getMessage());
		}
	}

	public static void writeObject(JSONWriter output, Article value) throws IOException {
		try {
			// Emits key/value pairs only; the enclosing object must already be open, which write
			// does with object() and endObject().
			output.key("id");
			output.value(value.getId());
			output.key("title");
			output.value(value.getTitle());
			output.key("product");
			ProductIO.write(output, value.getProduct());
			output.key("upgrade");
			ProductIO.write(output, value.getUpgrade());
			output.key("price");
			output.value(value.getPrice());
			output.key("expiration");
			output.value(value.getExpiration());
			output.key("count");
			output.value(value.getCount());
			output.key("duration");
			output.value(value.getDuration());
		}
		catch (JSONException e) {
			throw new IOException(e.getMessage());
		}
	}
	
}
