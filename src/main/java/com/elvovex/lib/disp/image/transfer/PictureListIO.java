/*
 * Serializes a PictureList as a presence flag, then an int element count, then each element in
 * order through PictureIO, which adds its own null flag and type byte per picture. Read and write
 * must stay symmetric; for example a two-element list whose second entry is null is written as
 * true, 2, the first picture, then false.
 */
package com.elvovex.lib.disp.image.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.disp.image.model.Picture;
import com.elvovex.lib.disp.image.model.PictureList;

import java.io.IOException;

public final class PictureListIO {

	private PictureListIO() {
	}

	/**
	 * Reads object from input stream.
	 */
	public static PictureList read(Input in) throws IOException {
		PictureList object;
		if (in.readBool()) {
			object = new PictureList();
			readObject(in, object);
		} else {
			object = null;
		}
		return object;
	}

	/**
	 * Writes object to output stream.
	 */
	public static void write(Output out, PictureList object) throws IOException {
		if (object != null) {
			out.writeBool(true);
			writeObject(out, object);
		} else {
			out.writeBool(false);
		}
	}

	
	/**
	 * Reads collection object's instance variable from input stream.
	 */
	public static void readObject(Input in, PictureList object) throws IOException {
		// A zero or negative count reads no elements, and elements are appended, so a non-empty
		// target keeps its earlier entries.
		int size = in.readInt();
		for (int i = 0; i < size; i++) {
			Picture element = PictureIO.read(in);
			object.add(element);
		}
	}

	/**
	 * Writes collection object's instance variable to output stream.
	 */
	public static void writeObject(Output out, PictureList object) throws IOException {
		int size = object.size(); 
		out.writeInt(size);
		for (int i = 0; i < size; i++) {
			Picture element = object.get(i);
			PictureIO.write(out, element);
		}
	}

}
