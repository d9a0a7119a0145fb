package com.elvovex.lib.comm.vote.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.comm.vote.model.Vote;

import java.io.IOException;

/**
 * Serializes Vote objects to and from Input and Output IO streams.
 * @see Vote
 */
public final class VoteIO {
	
	// default constructor - prevent instantiation
	private VoteIO() {}

	/**
	 * Reads an vote object from the input stream (includes null).
	 * @param input the input stream to read and parse from.
	 * @return the vote object read from the stream.
	 * @throws IOException if an I/O error occurs.
	 */
	public static Vote read(Input input) throws IOException {
		// check for null
		Vote object;
		// A leading boolean flag tells whether a vote follows or the value was null.
		if (input.readBool()) {
			// object exists
			object = new Vote();
			readObject(input, object);
		} else {
			// null object
			object = null;
		}
		return object;
	}

	/**
	 * Writes an vote object to the output stream (includes null).
	 * @param output the output stream to write to.
	 * @param object the object to write to output stream
	 * @throws IOException if an I/O error occurs.
	 */
	public static void write(Output output, Vote object) throws IOException {
		if (object != null) {
			// write exist flag
			output.writeBool(true);
			writeObject(output, object);
		} else {
			// write null
			output.writeBool(false);
		}
	}
	
	/**
	 * Reads a vote object from the input stream.
	 * @param input the input stream to read and parse from.
	 * @param object the vote object to fill with the data read.
	 * @throws IOException if an I/O error occurs.
	 */
	public static void readObject(Input input, Vote object) throws IOException {
		object.setId(input.readLong());
		// Exactly six counts, indexes 0 to 5, follow the id; this must match writeObject.
		for (int i = 0; i <= 5; i++) {			
			object.setCount(i, input.readLong());
		}
	}

	/**
	 * Writes a vote object to the output stream.
	 * @param output the output stream to write to.
	 * @param object the object to write to the stream.
	 * @throws IOException if an I/O error occurs.
	 */
	public static void writeObject(Output output, Vote object) throws IOException {
		output.writeLong(object.getId());
		// Writes the id then counts 0 to 5 in the order readObject expects; average and total are
		// not sent.
		for (int i = 0; i <= 5; i++) {			
			output.writeLong(object.getCount(i));
		}
	}
	
}
