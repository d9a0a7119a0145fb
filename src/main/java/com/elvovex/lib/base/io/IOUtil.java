/*
 * Close helpers that allow null: an IOChannel is closed directly, while Input and Output are
 * closed through private overloads that swallow IOException. The two public pairs differ only in
 * closing order, and the second resource is still closed when closing the first throws an
 * IOException.
 */
package com.elvovex.lib.base.io;

import java.io.IOException;

/**
 * Closes resources quietly: null is allowed and failures on close are ignored.
 */
public final class IOUtil {

	private IOUtil() {
		// static only
	}
	
	public static void closeResource(IOChannel channel) {
		if (channel != null) {
			channel.close();
		}
	}
	
	public static void closeResources(Input input, Output output) {
		closeResource(input);
		closeResource(output);
	}
	
	public static void closeResources(Output output, Input input) {
		closeResource(output);
		closeResource(input);
	}
	
	private static void closeResource(Input input) {
		try {
			if (input != null) input.close();
		}
		catch (IOException e) {
			// ignore: nothing left to do
		}
	}
	
	private static void closeResource(Output output) {
		try {
			if (output != null) output.close();
		}
		catch (IOException e) {
			// ignore: nothing left to do
		}
	}
}
