/*
 * Streams JSON text straight to a Writer and checks each call against JSON order, so the output is
 * well formed. A one-character mode says what may come next. A fixed stack saves the mode to
 * return to when a nested object or array closes. All public calls share the mode, the comma flag
 * and the stack, so they must come in document order. For example,
 * object().key("a").value(1).key("b").array().value(true).endArray().endObject() writes
 * {"a":1,"b":[true]}.
 */
package com.elvovex.lib.base.json;

import com.elvovex.lib.base.type.DateTime;
import java.io.IOException;
import java.io.Writer;

/**
 * Writes JSON text to a writer in one pass. The mode tells what may come next: 'i' initial,
 * 'o' a key in an object, 'k' the value after a key, 'a' a value in an array, 'd' done.
 */
public class JSONWriter {

	/**
	 * The deepest nesting allowed; open() refuses a further object or array once this many are
	 * open.
	 */
	private static final int MAX_DEPTH = 200;
	
	protected char mode;
	protected Writer writer;
	
	/**
	 * True when the current object or array already holds a member, so the next member needs a
	 * leading comma.
	 */
	private boolean comma;
	private char[] stack = new char[MAX_DEPTH];
	private int top;
	
	
	public JSONWriter(Writer writer) {
		this.writer = writer;
		this.mode = 'i';
	}
	
	/**
	 * Checks the mode before writing a value or an opening bracket. In an array it adds the comma.
	 * After a key it goes back to expecting a key. At the start it marks the document done. In 'o'
	 * or 'd' it throws.
	 */
	private JSONWriter append(String text) {
		if (mode == 'a') {
			if (comma) {
				write(",");
			}
		}
		else if (mode == 'k') {
			mode = 'o';
		}
		else if (mode == 'i') {
			mode = 'd';
		}
		else {
			throw new JSONException("Value out of sequence.");
		}
		write(text);
		comma = true;
		return this;
	}
	
	private void write(String text) {
		try {
			writer.write(text);
		}
		catch (IOException e) {
			throw new JSONException(e);
		}
	}
	
	public JSONWriter object() {
		return open('o', "{");
	}
	
	public JSONWriter endObject() {
		return close('o', "}");
	}
	
	public JSONWriter array() {
		return open('a', "[");
	}
	
	public JSONWriter endArray() {
		return close('a', "]");
	}
	
	private JSONWriter open(char type, String text) {
		if (top >= MAX_DEPTH) {
			throw new JSONException("Nesting too deep.");
		}
		// append() checks and moves the mode first, so the mode pushed next is the one to return
		// to. An object opened at the start pushes 'd', and one opened after a key pushes 'o'.
		append(text);
		stack[top++] = mode;
		mode = type;
		comma = false;
		return this;
	}
	
	private JSONWriter close(char type, String text) {
		// A close must match the innermost open container and come after a complete member, so
		// endObject() right after key() throws because the mode is 'k'.
		if (mode != type) {
			throw new JSONException(type == 'o' ? "Misplaced endObject." : "Misplaced endArray.");
		}
		write(text);
		mode = stack[--top];
		// The closed container counts as a member of its parent, so a following sibling gets a
		// comma.
		comma = true;
		return this;
	}
	
	public JSONWriter key(String key) {
		if (key == null) {
			throw new JSONException("Null key.");
		}
		if (mode != 'o') {
			throw new JSONException("Misplaced key.");
		}
		if (comma) {
			write(",");
		}
		write(quote(key) + ":");
		// The value after the key takes no comma, because append() only moves mode 'k' back to 'o'
		// before writing.
		comma = false;
		mode = 'k';
		return this;
	}
	
	public JSONWriter value(boolean value) {
		return append(value ? "true" : "false");
	}
	
	public JSONWriter value(long value) {
		return append(Long.toString(value));
	}
	
	public JSONWriter value(double value) {
		// NaN and the infinities have no JSON form, so they are refused instead of being written
		// as Double.toString gives them.
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			throw new JSONException("JSON does not allow non-finite numbers.");
		}
		return append(Double.toString(value));
	}
	
	/** Writes null, a number, a boolean, a date/time (milliseconds since 1970 UTC) or a string. */
	public JSONWriter value(Object value) {
		if (value == null) {
			return append("null");
		}
		else if (value instanceof DateTime) {
			// A DateTime is written as its millisecond timestamp, a plain number.
			return value(((DateTime)value).getTimestamp());
		}
		else if ((value instanceof Double) || (value instanceof Float)) {
			// Float goes through doubleValue, so 0.1f is written as 0.10000000149011612.
			return value(((Number)value).doubleValue());
		}
		else if ((value instanceof Number) || (value instanceof Boolean)) {
			return append(value.toString());
		}
		else if (value instanceof JSONString) {
			// JSONString output is inserted raw, without quoting or escaping.
			return append(((JSONString)value).toJSONString());
		}
		return append(quote(value.toString()));
	}
	
	/** Quotes a string and escapes what JSON needs escaped. */
	public static String quote(String text) {
		StringBuilder builder = new StringBuilder(text.length() + 2);
		builder.append('"');
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '"': builder.append("\\\""); break;
			case '\\': builder.append("\\\\"); break;
			case '\n': builder.append("\\n"); break;
			case '\r': builder.append("\\r"); break;
			case '\t': builder.append("\\t"); break;
			case '\b': builder.append("\\b"); break;
			case '\f': builder.append("\\f"); break;
			default:
				// Other characters below space become a u escape with four lowercase hex digits,
				// so char 31 gives hex 001f. U+2028 and U+2029 are escaped as well, because
				// JavaScript treats them as line ends.
				if ((c < ' ') || ((c >= '\u2028') && (c <= '\u2029'))) {
					builder.append(String.format("\\u%04x", (int)c));
				}
				else {
					builder.append(c);
				}
			}
		}
		builder.append('"');
		return builder.toString();
	}
}
