package com.elvovex.lib.base.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Useful to make a deep clone of objects and all objects that exist within the object.
 *
 */
public final class ObjectCloner {
	
	private ObjectCloner() {
	}
	
	/**
	 * Make a deep clone of objects and all objects that exist within the object.
	 * <p>
	 * NOTE: It should be noted that a shallow copy is much faster and should
	 * probably be preferred in most cases. See the clone methods of the
	 * respective objects for more information and the shallow copy implementation.
	 */
	public static Serializable deepCopy(Object orig) {
		// Null is returned on any serialization or read failure, so callers cannot tell failure
		// from a null original.
		Serializable obj = null;
		ObjectOutputStream out = null;
		ObjectInputStream in = null;
		
		try {
			// Write the object out to a byte array
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			out = new ObjectOutputStream(bos);
			// Throws NotSerializableException (an IOException) if orig or anything it references
			// is not serializable, leading to null.
			out.writeObject(orig);
			out.flush();
			
			// Make an input stream from the byte array and read
			// a copy of the object back in.
			in = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
			
			// get a copy
			obj = (Serializable)in.readObject();
		} catch(IOException e) {
			obj = null;
		} catch(ClassNotFoundException ce) {
			obj = null;
		} finally {
			try {
				// If closing out fails, in is not closed and null is returned even after a
				// successful copy.
				if (out != null) out.close();
				if (in != null) in.close();
			} catch (IOException e) {
				// closing failed: no copy
				return null;
			}
		}
		
		return obj;
	}
	
}
