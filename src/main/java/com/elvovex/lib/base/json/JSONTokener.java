/*
 * Reads characters one at a time with a single-character lookahead in next, where -2 means empty
 * and -1 marks the end of input. clean, expect and skip step over whitespace around structural
 * characters. nextValue picks by the first character: JSONObject, JSONArray or nextString, which
 * call back into this tokener, or else a bare token. Reader failures come out as JSONException.
 */
package com.elvovex.lib.base.json;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

/**
 * Reads JSON text into JSONObject, JSONArray, String, Boolean, Long, Double or null values.
 */
public class JSONTokener {

	private Reader reader;
	private int next = -2;  // -2: nothing read ahead
	
	
	public JSONTokener(Reader reader) {
		this.reader = reader;
	}
	
	public JSONTokener(String text) {
		this(new StringReader(text));
	}
	
	private int peek() {
		if (next == -2) {
			try {
				// At the end of input next becomes -1, so later peeks return -1 without reading
				// again.
				next = reader.read();
			}
			catch (IOException e) {
				throw new JSONException(e);
			}
		}
		return next;
	}
	
	private char read() {
		int c = peek();
		// read refuses the end of input, so every caller that needs one more character fails with
		// this message.
		if (c < 0) {
			throw new JSONException("Unexpected end of JSON text.");
		}
		// Clearing next consumes the peeked character.
		next = -2;
		return (char)c;
	}
	
	/** Skips white space and returns the next character without consuming it (-1 at the end). */
	int clean() {
		while ((peek() >= 0) && Character.isWhitespace(peek())) {
			read();
		}
		return peek();
	}
	
	/** Consumes the next non-blank character, which must be the one given. */
	void expect(char c) {
		clean();
		char found = read();
		if (found != c) {
			throw new JSONException("Expected '" + c + "' but found '" + found + "'.");
		}
	}
	
	/** Consumes the next non-blank character if it is the one given. */
	boolean skip(char c) {
		if (clean() == c) {
			read();
			return true;
		}
		return false;
	}
	
	/** Reads the next value. */
	public Object nextValue() {
		int c = clean();
		if (c == '{') {
			return new JSONObject(this);
		}
		else if (c == '[') {
			return new JSONArray(this);
		}
		else if (c == '"') {
			return nextString();
		}
		StringBuilder builder = new StringBuilder();
		// A bare token ends at whitespace, the end of input or one of these delimiters; "12,"
		// yields "12" and leaves the comma unread.
		while ((peek() >= 0) && (",:]}/\"[{;=#".indexOf(peek()) < 0) && !Character.isWhitespace(peek())) {
			builder.append(read());
		}
		String text = builder.toString();
		if (text.equals("null")) {
			return null;
		}
		else if (text.equals("true")) {
			return Boolean.TRUE;
		}
		else if (text.equals("false")) {
			return Boolean.FALSE;
		}
		try {
			// '.', 'e' or 'E' picks Double, otherwise Long: "1e3" gives 1000.0 and "42" gives 42L,
			// while an empty token or "tru" fails.
			if ((text.indexOf('.') >= 0) || (text.indexOf('e') >= 0) || (text.indexOf('E') >= 0)) {
				return Double.valueOf(text);
			}
			return Long.valueOf(text);
		}
		catch (NumberFormatException e) {
			throw new JSONException("Not a JSON value: '" + text + "'.");
		}
	}
	
	/** Reads a quoted string. */
	String nextString() {
		// expect skips leading whitespace, so blanks may come before the opening quote.
		expect('"');
		StringBuilder builder = new StringBuilder();
		while (true) {
			char c = read();
			if (c == '"') {
				return builder.toString();
			}
			if (c == '\\') {
				c = read();
				switch (c) {
				case 'b': builder.append('\b'); break;
				case 't': builder.append('\t'); break;
				case 'n': builder.append('\n'); break;
				case 'f': builder.append('\f'); break;
				case 'r': builder.append('\r'); break;
				case 'u':
					String hex = new String(new char[] {read(), read(), read(), read()});
					try {
						builder.append((char)Integer.parseInt(hex, 16));
					}
					catch (NumberFormatException e) {
						throw new JSONException("Bad escape '\\u" + hex + "'.");
					}
					break;
				// Any other escaped character is kept as it is, which covers \", \\ and \/.
				default: builder.append(c);
				}
			}
			else {
				builder.append(c);
			}
		}
	}
}
