/*
 * Gives access to one private app file that holds saved game content: a check that it exists,
 * wrapped streams to read and write it, and deletion.
 */
package com.fentador.android.control;

import android.content.Context;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.io.impl.StreamInput;
import com.elvovex.lib.base.io.impl.StreamOutput;

import java.io.IOException;
import java.io.InputStream;

public final class Storage {

	/** The standard file name. */
	private static final String FILE_NAME = "ao-content.data";


	/**
	 * Private constructor for utility class.
	 */
	private Storage() {
	}
	
	
    /**
     * Returns an input to read the stored content.
     * @param context The application context.
     * @return The input for the stored content.
     * @throws IOException thrown if loading fails.
     */
	public static Input getInput(Context context) throws IOException {
		// Throws FileNotFoundException when the file is absent. Otherwise the opened stream stays
		// open inside the returned input.
		return new StreamInput(context.openFileInput(FILE_NAME));
	}
	
	public static boolean hasInput(Context context) {
		InputStream input = null;
		try {
			// Existence is tested by opening the file. The stream is closed again in finally, and
			// any close error is ignored.
			input = context.openFileInput(FILE_NAME);
			return true;
		} catch (Exception ex) {
			// no such file...
			return false;
		} finally {
			if (input != null) {
	        	try {
	    			input.close();
				} catch (IOException ex) {
					// ignore...
				}
	    	}
		}
	}
	
    /**
     * Returns an output to persist the content.
     * @param context The application context.
     * @return The output for the content.
     * @throws IOException thrown if persisting fails.
     */
	public static Output getOutput(Context context) throws IOException {
		// MODE_PRIVATE truncates any existing content as soon as the output is opened.
		return new StreamOutput(context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE));
	}

	/**
	 * Clear saved data.
	 */
	public static void clear(Context context) {
		// Deleting a file that does not exist has no effect.
		context.deleteFile(FILE_NAME);
	}

}
