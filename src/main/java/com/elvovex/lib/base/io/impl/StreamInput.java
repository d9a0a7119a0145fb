/*
 * Reads values through a DataInputStream around the given stream in big-endian binary form, so
 * values must be read in exactly the order and types they were written. Strings and byte arrays
 * carry their own null markers: a boolean flag before a string and a negative length before an
 * array.
 */
package com.elvovex.lib.base.io.impl;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/** 
 * Data input read from a stream; the counterpart of StreamOutput.
 */
public class StreamInput extends AbstractInput {

	protected InputStream inputStream;
	private DataInputStream input;
	
	
	public StreamInput(InputStream inputStream) {
		this.inputStream = inputStream;
		this.input = new DataInputStream(inputStream);
	}

	
	@Override
	public String readString() throws IOException {
		if (input.readBoolean()) {
			// strings are written in chunks of UTF (see StreamOutput)
			int chunks = input.readShort();
			if (chunks == 1) {
				return input.readUTF();
			}
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < chunks; i++) {
				builder.append(input.readUTF());
			}
			return builder.toString();
		}
		else {
			return null;
		}
	}


	@Override
	public boolean readBool() throws IOException {
		return input.readBoolean();
	}


	@Override
	public byte readByte() throws IOException {
		return input.readByte();
	}


	@Override
	public int readInt() throws IOException {
		return input.readInt();
	}


	@Override
	public long readLong() throws IOException {
		return input.readLong();
	}


	@Override
	public float readFloat() throws IOException {
		return input.readFloat();
	}


	@Override
	public double readDouble() throws IOException {
		return input.readDouble();
	}


	@Override
	public byte[] readBytes() throws IOException {
		int length = input.readInt();
		// A negative length stands for null, while 0 gives an empty array.
		if (length < 0) {
			return null;
		}
		byte[] bytes = new byte[length];
		// readFully waits until all bytes arrive and throws EOFException if the stream ends first.
		input.readFully(bytes);
		return bytes;
	}


	@Override
	public void readBytes(byte[] b, int offset, int length) throws IOException {
		input.readFully(b, offset, length);
	}

	
	@Override
	public void close() throws IOException {
		// Closing the DataInputStream also closes the wrapped stream.
		input.close();
	}
}
