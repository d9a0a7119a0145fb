/*
 * Encodes and decodes one picture, which may be null, as a presence flag, then a one-byte type
 * tag, 0 for LocalPicture and 1 for RemotePicture, then that subtype's fields. read and write must
 * stay mirrored: each readObject reads fields in the order its writeObject writes them, payload or
 * path first and id second. An unknown tag on reading, or an unknown subtype on writing, raises a
 * RuntimeException rather than an IOException.
 */
package com.elvovex.lib.disp.picture.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.disp.picture.model.LocalPicture;
import com.elvovex.lib.disp.picture.model.Picture;
import com.elvovex.lib.disp.picture.model.RemotePicture;

import java.io.IOException;

public final class PictureIO {

	private PictureIO() {
	}

	public static Picture read(Input input) throws IOException {
		Picture object = null;

		// A false flag means a null picture was written, so null is returned without reading
		// anything more.
		if (input.readBool()) {
			// The tag read here must match the byte written in write, for example 1 selects
			// RemotePicture.
			int objectType = input.readByte();
			switch (objectType) {
			case 0:
				object = new LocalPicture();
				readObject(input, (LocalPicture) object);
				break;
			case 1:
				object = new RemotePicture();
				readObject(input, (RemotePicture) object);
				break;
			default:
				throw new RuntimeException("Type not supported: " + objectType);
			}
		}
		
		return object;
	}
	
	public static void write(Output output, Picture object) throws IOException {
		if (object != null) {
			output.writeBool(true);

			if (object instanceof LocalPicture) {
				output.writeByte((byte) 0);
				writeObject(output, (LocalPicture) object);
			} else if (object instanceof RemotePicture) {
				output.writeByte((byte) 1);
				writeObject(output, (RemotePicture) object);
			} else {
				throw new RuntimeException("Type not supported: " + object);
			}
		} else {
			output.writeBool(false);
		}
	}

	public static void readObject(Input input, LocalPicture object) throws IOException {
		object.setPayload(input.readBytes());
		object.setId(input.readLong());
	}

	public static void readObject(Input input, RemotePicture object) throws IOException {
		object.setPath(input.readString());
		object.setId(input.readLong());
	}

	/**
	 * The field order here must match readObject for LocalPicture, or the id would be read from
	 * payload bytes.
	 */
	public static void writeObject(Output output, LocalPicture object) throws IOException {
		output.writeBytes(object.getPayload());
		output.writeLong(object.getId());
	}

	public static void writeObject(Output output, RemotePicture object) throws IOException {
		output.writeString(object.getPath());
		output.writeLong(object.getId());
	}

}
