/*
 * Reads values back from a Buffer filled by BufferOutput, in the order they were written. Each
 * primitive read takes one list element and casts it to the requested type. The buffer is shared
 * by reference, and the read position only moves forward.
 */
package com.elvovex.lib.base.io.impl;

import java.io.IOException;

/**
 * A memory buffer implementation for basic input operations.
 *
 */
public class BufferInput extends AbstractInput {

	
	/** Position index for reading array. */
	private int index;
	
	/** Internal buffer to read from. */
	private Buffer buffer;
	
	
	/** Constructs a buffer for reading. */
	public BufferInput(Buffer buffer) {
		this.buffer = buffer;
	}
	
	
	private Object read() {
		// read from buffer
		Object object;
		if (index < buffer.size()) {
			// Each element is consumed exactly once, which keeps reads aligned with the
			// one-element-per-write layout.
			object = buffer.get(index);
			index++;
		}
		else {
			// Past the end this returns null without moving the index, so readString and readBytes
			// then give null and the primitive readers fail on unboxing.
			object = null;
		}
		return object;
	}
	

	@Override
	public String readString() throws IOException {
		return (String) read();
	}


	@Override
	public boolean readBool() throws IOException {
		// The element must be a Boolean; any other type stored at this position raises
		// ClassCastException.
		return (Boolean) read();
	}


	@Override
	public byte readByte() throws IOException {
		return (Byte) read();
	}


	@Override
	public int readInt() throws IOException {
		return (Integer) read();
	}


	@Override
	public long readLong() throws IOException {
		return (Long) read();
	}


	@Override
	public float readFloat() throws IOException {
		return (Float) read();
	}


	@Override
	public double readDouble() throws IOException {
		return (Double) read();
	}


	@Override
	public byte[] readBytes() throws IOException {
		// Returns the stored array itself, as written by writeBytes(byte[]).
		return (byte[]) read();
	}


	@Override
	public void readBytes(byte[] bytes, int off, int len) throws IOException {
	    // the stored chunk always starts at index 0
		System.arraycopy((byte[]) read(), 0, bytes, off, len);
	}


	@Override
	public void close() throws IOException {
		// do nothing...
	}


}
