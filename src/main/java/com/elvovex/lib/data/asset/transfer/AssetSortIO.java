/*
 * Encodes an AssetSort as a presence flag plus its ordinal, and decodes it by indexing values().
 */
package com.elvovex.lib.data.asset.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.data.asset.model.AssetSort;

import java.io.IOException;

public final class AssetSortIO {
	
	private AssetSortIO() {
	}
	
	public static AssetSort read(Input input) throws IOException {
		if (!input.readBool()) {
			return null;
		}
		int ordinal = input.readInt();
		AssetSort[] values = AssetSort.values();
		// An ordinal outside 0 to 3 is reported as an IOException instead of an array index error.
		// For example, 4 fails with the four constants defined.
		if ((ordinal < 0) || (ordinal >= values.length)) {
			throw new IOException("error.InvalidSort[i18n]: Invalid sort.");
		}
		return values[ordinal];
	}

	public static void write(Output output, AssetSort object) throws IOException {
		if (object != null) {
			output.writeBool(true);
			output.writeInt(object.ordinal());
		} else {
			output.writeBool(false);
		}
	}

}
