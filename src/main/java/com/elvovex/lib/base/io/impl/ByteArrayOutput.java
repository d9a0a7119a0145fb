/*
 * Writes through StreamOutput into an in-memory ByteArrayOutputStream and returns its contents
 * from toByteArray.
 */
package com.elvovex.lib.base.io.impl;

import java.io.ByteArrayOutputStream;

/** 
 * Writing to a byte array.
 * 
 */
public class ByteArrayOutput extends StreamOutput {


	/** Constructs for byte-array output. */
	public ByteArrayOutput() {
		super(new ByteArrayOutputStream());
	}

	
	/**
	 * Creates a new byte array output stream, with a buffer capacity of
	 * the specified size, in bytes. 
	 * 
	 * @param size the initial size.
	 */
	public ByteArrayOutput(int size) {
		super(new ByteArrayOutputStream(size));
	}

	
	public byte[] toByteArray() {
		// The cast holds because both constructors pass a ByteArrayOutputStream. The result is a
		// copy of all bytes written so far.
		return ((ByteArrayOutputStream) super.outputStream).toByteArray();
	}


}
