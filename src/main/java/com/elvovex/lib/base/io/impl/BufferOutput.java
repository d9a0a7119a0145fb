/*
 * Records every written value as one element of an internal Buffer, boxing primitives, so a
 * BufferInput over getBuffer() reads them back in the same order. Nothing is encoded, so flush and
 * close have no work to do.
 */
package com.elvovex.lib.base.io.impl;

import java.io.IOException;

/**
 * A memory buffer implementation for basic output operations.
 * 
 *
 */
public class BufferOutput extends AbstractOutput {


	/** Internal buffer to write to. */
	private Buffer buffer;
	
	
	/** Constructs a buffer with default size. */
	public BufferOutput() {
		this(256);
	}

	
	/** Constructs a buffer with initial capacity. */
	public BufferOutput(int capacity) {
		this.buffer = new Buffer(capacity);
	}

	
	/** Returns the internal buffer implementation being used. */
	public Buffer getBuffer() {
		// The live buffer is returned, so writes made after this call still show up in it.
		return buffer;
	}
	
	
	private void write(Object value) {
		// Each call adds exactly one element, which keeps BufferInput's one-read-per-element walk
		// aligned.
		buffer.add(value);
	}

	
	@Override
	public void writeString(String stringValue) throws IOException {
		write(stringValue);
	}


	@Override
	public void writeBool(boolean boolValue) throws IOException {
		write(boolValue);
	}


	@Override
	public void writeByte(byte byteValue) throws IOException {
		write(byteValue);
	}


	@Override
	public void writeInt(int intValue) throws IOException {
		write(intValue);
	}


	@Override
	public void writeLong(long longValue) throws IOException {
		write(longValue);
	}


	@Override
	public void writeFloat(float floatValue) throws IOException {
		write(floatValue);
	}


	@Override
	public void writeDouble(double doubleValue) throws IOException {
		write(doubleValue);
	}


	@Override
	public void writeBytes(byte[] bytes) throws IOException {
		// The array reference is stored as it is, so changes made to the array before it is read
		// are seen by the reader.
		write(bytes);
	}


	@Override
	public void writeBytes(byte[] bytes, int off, int len) throws IOException {
	    // store only the requested range as its own chunk
	  byte[] b = new byte[len];
		System.arraycopy(bytes, off, b, 0, len);
		write(b);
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
