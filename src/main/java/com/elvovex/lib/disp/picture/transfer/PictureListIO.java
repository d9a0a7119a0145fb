/*
 * Serializes a PictureList, which may be null, as a presence flag, then an int count, then each
 * element through PictureIO. Elements that are null survive the round trip, because PictureIO
 * writes its own flag per picture.
 */
package com.elvovex.lib.disp.picture.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.disp.picture.model.PictureList;

import java.io.IOException;

public final class PictureListIO {

	private PictureListIO() {
	}
	
	public static PictureList read(Input input) throws IOException {
		PictureList object = null;

		if (input.readBool()) {
			object = new PictureList();
			readObject(input, object);
		} 

		return object;
	}
	
	public static void write(Output output, PictureList object) throws IOException {
		if (object != null) {
			output.writeBool(true);
			writeObject(output, object);
		} else {
			output.writeBool(false);
		}
	}
	
	public static void readObject(Input input, PictureList object) throws IOException {
		// The count comes before the elements, so a count of 0 or less reads no pictures and
		// yields an empty list.
		int size = input.readInt();
		for (int i = 0; i < size; i++) {
			object.add(PictureIO.read(input));
		}
	}
	
	public static void writeObject(Output output, PictureList object) throws IOException {
		int size = object.size();
		output.writeInt(size);
		for (int i = 0; i < size; i++) {
			PictureIO.write(output, object.get(i));
		}
	}

}
