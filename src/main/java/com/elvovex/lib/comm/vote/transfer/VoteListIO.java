package com.elvovex.lib.comm.vote.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.comm.vote.model.VoteList;

import java.io.IOException;

/**
 * Serializes VoteList objects to and from Input and Output IO streams.
 * @see VoteList
 */
public final class VoteListIO {
	
	// default constructor - prevent instantiation
	private VoteListIO() {}

	/**
	 * Reads an vote collection from the input stream (includes null).
	 * @param input the input stream to read and parse from.
	 * @return the vote collection read from the stream.
	 * @throws IOException if an I/O error occurs.
	 */
	public static VoteList read(Input input) throws IOException {
		// check for null
		VoteList object;
		// A leading boolean flag tells whether a list follows or the value was null.
		if (input.readBool()) {
			// object exists
			object = new VoteList();
			readObject(input, object);
		} else {
			// null object
			object = null;
		}
		return object;
	}

	/**
	 * Writes an vote collection to the output stream (includes null).
	 * @param output the output stream to write to.
	 * @param object the object to write to output stream
	 * @throws IOException if an I/O error occurs.
	 */
	public static void write(Output output, VoteList object) throws IOException {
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
	 * Reads a vote collection from the input stream.
	 * @param input the input stream to read and parse from.
	 * @param object the vote collection to add the votes read to.
	 * @throws IOException if an I/O error occurs.
	 */
	public static void readObject(Input input, VoteList object) throws IOException {
		// read all the votes
		int size = input.readInt();
		// Each entry carries its own null flag, so lists from list(LongList) with null gaps
		// round-trip intact.
		for (int i = 0; i < size; i++) {
			object.add(VoteIO.read(input));
		}
	}

	/**
	 * Writes a vote collection to the output stream.
	 * @param output the output stream to write to.
	 * @param object the object to write to the stream.
	 * @throws IOException if an I/O error occurs.
	 */
	public static void writeObject(Output output, VoteList object) throws IOException {
		int size = object.size();
		// The count is written first so readObject knows how many entries to read.
		output.writeInt(size);
		for (int i = 0; i < size; i++) {
			VoteIO.write(output, object.get(i));
		}
	}
	
}
