/*
 * Feeds a byte array through StreamInput by wrapping it in a ByteArrayInputStream.
 */
package com.elvovex.lib.base.io.impl;

import java.io.ByteArrayInputStream;

/** 
 * Reading from a byte array.
 * 
 */
public class ByteArrayInput extends StreamInput {


	/** Constructs for byte-array input. */
	public ByteArrayInput(byte[] bytes) {
		super(new ByteArrayInputStream(bytes));
	}


}
