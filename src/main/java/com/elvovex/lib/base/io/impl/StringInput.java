/*
 * Parses the text produced by StringOutput.toString into a list of string packets, then serves
 * each primitive read by parsing the next packet. The layout is a packet count and '|', then for
 * each packet its length, '|' and that many characters, or -1 and '|' for null. The length prefix
 * lets payloads contain '|', and reads only move forward through the list.
 */
package com.elvovex.lib.base.io.impl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A memory implementation for basic input operations where the data is read from a string.
 *
 */
public class StringInput extends AbstractInput {


	/** Decoded packets from the given string. */
	private List<String> packets;
	
	/** Position index for reading array. */
	private int index;


	/** Constructs a string for reading. */
	public StringInput(String string) {
		// parse
		int pos = string.indexOf("|");
		int count = Integer.parseInt(string.substring(0, pos));
		
		// Capping at the string length keeps a large count in the header from forcing a large
		// preallocation.
		this.packets = new ArrayList<String>(Math.min(count, string.length()));
		this.index = 0;
		
		string = string.substring(pos + 1);
		for (int i = 0; i < count; i++) {
			pos = string.indexOf("|");
			// Tracing "3|4|true2|42-1|": the lengths 4 and 2 take "true" and "42", and then -1
			// adds null.
			int length = Integer.parseInt(string.substring(0, pos));
			string = string.substring(pos + 1);
			if (length >= 0) {
				this.packets.add(string.substring(0, length));
				string = string.substring(length);
			}
			else {
				this.packets.add(null);
			}
		}
	}
	

	private String read() {
		// read from buffer
		String packet;
		if (index < packets.size()) {
			packet = packets.get(index);
			index++;
		}
		else {
			// Past the end this yields null. readBool then returns false, because
			// Boolean.parseBoolean(null) is false, while the numeric readers throw
			// NumberFormatException.
			packet = null;
		}
		return packet;
	}


	@Override
	public String readString() throws IOException {
		return read();
	}


	@Override
	public boolean readBool() throws IOException {
		return Boolean.parseBoolean(read());
	}


	@Override
	public byte readByte() throws IOException {
		return Byte.parseByte(read());
	}


	@Override
	public int readInt() throws IOException {
		return Integer.parseInt(read());
	}


	@Override
	public long readLong() throws IOException {
		return Long.parseLong(read());
	}


	@Override
	public float readFloat() throws IOException {
		return Float.parseFloat(read());
	}


	@Override
	public double readDouble() throws IOException {
		return Double.parseDouble(read());
	}


	@Override
	public byte[] readBytes() throws IOException {
		int count = readInt();
		if (count >= 0) {
			// Each byte takes one packet, so a count larger than the packets left is rejected
			// before the array is allocated.
			if (count > packets.size() - index) {
				throw new IOException("Byte count exceeds available data: " + count);
			}
			byte[] bytes = new byte[count];
			for (int i = 0; i < count; i++) {
				bytes[i] = readByte();
			}
			return bytes;
		}
		else {
			return null;
		}
	}


	@Override
	public void readBytes(byte[] bytes, int off, int len) throws IOException {
		// Reads len single-byte packets, the form that StringOutput.writeBytes with an offset
		// writes.
		int end = off + len;
		for (int i = off; i < end; i++) {
			bytes[i] = readByte();
		}
	}


	@Override
	public void close() throws IOException {
		// do nothing...
	}


}
