/*
 * Serializes an AssetFilter field by field: the owner through AccountIO, then enabled, the
 * condition set, the condition mask and the sort through AssetSortIO. readObject must consume
 * fields in exactly the order writeObject emits them, or every later field is misread. read and
 * write wrap this with a presence flag so a null filter round-trips.
 */
package com.elvovex.lib.data.asset.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.data.asset.model.AssetFilter;
import com.elvovex.lib.role.user.transfer.AccountIO;

import java.io.IOException;

/**
 * The AssetFilter IO utility.
 */
public final class AssetFilterIO {

	private AssetFilterIO() {
	}

	public static AssetFilter read(Input input) throws IOException {
		AssetFilter object;
		if (input.readBool()) {
			object = new AssetFilter();
			readObject(input, object);
		} else {
			object = null;
		}
		return object;
	}

	public static void write(Output output, AssetFilter object) throws IOException {
		if (object != null) {
			output.writeBool(true);
			writeObject(output, object);
		} else {
			output.writeBool(false);
		}
	}

	public static void readObject(Input input, AssetFilter object) throws IOException {
		object.setOwner(AccountIO.read(input));
		// Enabled takes a flag and then, only if the flag is true, the value. So null, meaning
		// either state, arrives as null and not as false.
		if (input.readBool()) object.setEnabled(input.readBool()); else object.setEnabled(null);
		object.setConditionSet(input.readBitGroup());
		object.setConditionMask(input.readBitGroup());
		object.setSort(AssetSortIO.read(input));
	}

	public static void writeObject(Output output, AssetFilter object) throws IOException {
		AccountIO.write(output, object.getOwner());
		if (object.getEnabled() != null) {
			output.writeBool(true);
			output.writeBool(object.getEnabled());
		} else {
			output.writeBool(false);
		}
		output.writeBitGroup(object.getConditionSet());
		output.writeBitGroup(object.getConditionMask());
		// The sort carries its own presence flag inside AssetSortIO, so a filter with no sort
		// stays unsorted after transfer.
		AssetSortIO.write(output, object.getSort());
	}

}
