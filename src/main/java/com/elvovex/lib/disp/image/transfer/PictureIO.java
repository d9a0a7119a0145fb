package com.elvovex.lib.disp.image.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.disp.image.model.LocalPicture;
import com.elvovex.lib.disp.image.model.Picture;
import com.elvovex.lib.disp.image.model.RemotePicture;

import java.io.IOException;

/**
 * Wire format: a boolean presence flag, then a type byte (0 local, 1 remote), then that type's
 * fields.
 */
public final class PictureIO {
	
	private PictureIO() {
	}

	/**
	 * Reads picture object from input stream.
	 */
	public static Picture read(Input in) throws IOException {
		Picture object;
		// A false flag stands for a null picture.
		if (in.readBool()) {
			int type = in.readByte();
			switch (type) {
				// Fields are read in the order writeObject writes them; changing one side without
				// the other misreads the stream.
				case 0: object = new LocalPicture(); readObject(in, (LocalPicture) object); break;
				case 1: object = new RemotePicture(); readObject(in, (RemotePicture) object); break;
				// An unknown type byte stops the read, since the remaining bytes cannot be
				// interpreted.
				default: throw new RuntimeException("Type not supported: " + type);
				}
		} else {
			object = null;
		}		
		return object;
	}

	/**
	 * Writes picture object to output stream.
	 */
	public static void write(Output out, Picture object) throws IOException {
		if (object != null) {
			out.writeBool(true);
			// LocalPicture is checked first; a class extending both types would always be written
			// as type 0.
			if (object instanceof LocalPicture) {
				out.writeByte((byte) 0); writeObject(out, (LocalPicture) object);
			} else if (object instanceof RemotePicture) {
				out.writeByte((byte) 1); writeObject(out, (RemotePicture) object);
			} else {
				throw new RuntimeException("Type not supported: " + object);				
			}
		} else {
			out.writeBool(false);
		}
	}

	/**
	 * Reads picture object's instance variables from input stream.
	 */
	public static void readObject(Input in, LocalPicture object) throws IOException {
		// The payload comes before the id, matching writeObject.
		object.setPayload(in.readBytes());
		object.setId(in.readLong());
	}

	/**
	 * Reads picture object's instance variables from input stream.
	 */
	public static void readObject(Input in, RemotePicture object) throws IOException {
		// The path comes before the id, matching writeObject.
		object.setPath(in.readString());
		object.setId(in.readLong());
	}

	/**
	 * Writes picture object's instance variables to output stream.
	 */
	public static void writeObject(Output out, LocalPicture object) throws IOException {
		out.writeBytes(object.getPayload());
		out.writeLong(object.getId());
	}

	/**
	 * Writes picture object's instance variables to output stream.
	 */
	public static void writeObject(Output out, RemotePicture object) throws IOException {
		out.writeString(object.getPath());
		out.writeLong(object.getId());
	}

}
