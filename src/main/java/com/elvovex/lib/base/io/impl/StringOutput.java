/*
 * Collects each written value as its text form in a packet list, and toString joins them into one
 * length-prefixed string that StringInput parses back. Primitives use String.valueOf, and a byte
 * array becomes a count packet followed by one packet per byte. A null string is kept as a null
 * packet.
 */
package com.elvovex.lib.base.io.impl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A memory implementation for basic output operations where the data is serialized to a
 * String. Extensive usage may not be fast and should be used for medium sized data.
 *
 */
public class StringOutput extends AbstractOutput {
	
	
	/** Encoded packets from the given string. */
	private List<String> packets;


	/** Constructs a string with default size. */
	public StringOutput() {
		this(256);
	}

	
	/** Constructs a string with initial packet capacity. */
	public StringOutput(int capacity) {
		this.packets = new ArrayList<String>(capacity);
	}
	

	/** Returns the string value that results from the written information. */
	@Override
	public String toString() {
		// compose output string
		StringBuilder string = new StringBuilder(packets.size() * 16);
		// The header is the packet count, so writing true, 42 and a null string gives
		// "3|4|true2|42-1|".
		string.append(packets.size()).append('|');
		for (int i = 0; i < packets.size(); i++) {
			String packet = packets.get(i);
			if (packet != null) {
				string.append(packet.length()).append('|');
				string.append(packet);
			}
			else {
				// A null packet is written as length -1 with no payload.
				string.append(-1).append('|');
			}
		}
		return string.toString();
	}
	
	
	private void write(String value) {
		packets.add(value);
	}

	
	@Override
	public void writeString(String stringValue) throws IOException {
		// A null string is stored as it is and comes out as the -1 marker in toString.
		write(stringValue);
	}


	@Override
	public void writeBool(boolean boolValue) throws IOException {
		write(String.valueOf(boolValue));
	}


	@Override
	public void writeByte(byte byteValue) throws IOException {
		write(String.valueOf(byteValue));
	}


	@Override
	public void writeInt(int intValue) throws IOException {
		write(String.valueOf(intValue));
	}


	@Override
	public void writeLong(long longValue) throws IOException {
		write(String.valueOf(longValue));
	}


	@Override
	public void writeFloat(float floatValue) throws IOException {
		write(String.valueOf(floatValue));
	}


	@Override
	public void writeDouble(double doubleValue) throws IOException {
		write(String.valueOf(doubleValue));
	}


	@Override
	public void writeBytes(byte[] bytes) throws IOException {
		// note: may be null which we need to take into account.
		if (bytes != null) {
			writeInt(bytes.length);
			for (int i = 0; i < bytes.length; i++) {
				writeByte(bytes[i]);
			}
		}
		else {
			// A null array is just the count packet -1, which StringInput.readBytes turns back
			// into null.
			writeInt(-1);
		}
	}


	@Override
	public void writeBytes(byte[] bytes, int off, int len) throws IOException {
		// Unlike writeBytes(byte[]), this writes no count packet, so the reader must read exactly
		// len bytes.
		int end = off + len;
		for (int i = off; i < end; i++) {
			writeByte(bytes[i]);
		}
	}


	@Override
	public void flush() throws IOException {
		// do nothing...
	}


	@Override
	public void close() throws IOException {
		// do nothing...
	}


}
