/*
 * Serializes an AssetInfoList as an element count followed by each entry. Each entry has its own
 * presence flag, so null entries survive, and read and write add an outer flag so a null list
 * round-trips.
 */
package com.elvovex.lib.data.asset.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.data.asset.model.AssetInfoList;

import java.io.IOException;

/**
 * The AssetInfoList IO utility.
 */
public final class AssetInfoListIO {
	
	private AssetInfoListIO() {
	}
	
	public static AssetInfoList read(Input input) throws IOException {
		AssetInfoList object;
		if (input.readBool()) {
			object = new AssetInfoList();
			readObject(input, object);
		} else {
			object = null;
		}
		return object;
	}

	public static void write(Output output, AssetInfoList object) throws IOException {
		if (object != null) {
			output.writeBool(true);
			writeObject(output, object);
		} else {
			output.writeBool(false);
		}
	}

	/**
	 * Appends to the given list without clearing it, so existing entries stay in front; a count of
	 * zero or less reads nothing.
	 */
	public static void readObject(Input input, AssetInfoList object) throws IOException {
		int size = input.readInt();
		for (int i = 0; i < size; i++) {
			object.add(AssetInfoIO.read(input));
		}
	}

	public static void writeObject(Output output, AssetInfoList object) throws IOException {
		int size = object.size();
		output.writeInt(size);
		for (int i = 0; i < size; i++) {
			AssetInfoIO.write(output, object.get(i));
		}
	}
	
}
