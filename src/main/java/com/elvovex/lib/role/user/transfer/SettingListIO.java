/*
 * Writes a SettingList as a boolean presence flag, an int count and each setting via SettingIO,
 * and reads it back in that order; readObject and writeObject skip the flag, so streams must be
 * read with the same pair that wrote them.
 */
package com.elvovex.lib.role.user.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.role.user.model.SettingList;

/**
 * IO for a list of settings (SettingList.java).
 */
public final class SettingListIO {

	private SettingListIO() {
		// static only
	}

	public static SettingList read(Input input) throws java.io.IOException {
		SettingList object;
		// read null marker
		if (input.readBool()) {
			// read object
			object = new SettingList();
			readObject(input, object);
		} else {
			object = null;
		}
		return object;
	}
	
	public static void write(Output output, SettingList object) throws java.io.IOException {
		if (object != null) {
			output.writeBool(true);
			writeObject(output, object);
		} else {
			output.writeBool(false);
		}
	}

	/**
	 * Appends to the given list, so existing entries stay; a count of zero or less adds nothing.
	 */
	public static void readObject(Input input, SettingList object) throws java.io.IOException {
		// list
		int n = input.readInt();
		for (int i=0; i<n; i++) {
			object.add(SettingIO.read(input));
		}
	}
	
	public static void writeObject(Output output, SettingList object) throws java.io.IOException {
		// list
		int n = object.size();
		output.writeInt(n);
		for (int i=0; i<n; i++) {
			SettingIO.write(output, object.get(i));
		}
	}

}
