/*
 * Holds written values as boxed objects in an ArrayList. Its constructors are package-private, so
 * buffers are created inside this package: BufferOutput makes them and BufferInput reads them.
 */
package com.elvovex.lib.base.io.impl;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A in-memory buffer for arbitrarily object data.
 *
 */
public class Buffer extends ArrayList<Object> implements Serializable {

	
	/** Creates a buffer with default capacity. */
	Buffer() {
		this(256);
	}

	
	/** Creates a buffer with the given initial capacity. */
	Buffer(int capacity) {
		super(capacity);
	}

	
}
