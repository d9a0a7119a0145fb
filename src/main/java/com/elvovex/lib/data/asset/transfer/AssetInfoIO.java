/*
 * Serializes an AssetInfo as a fixed sequence of fields. The owner and picture go through their
 * own IO helpers, and the rest go through the typed Input and Output primitives. read and write
 * add a presence flag so a null info round-trips. AssetInfoListIO uses read and write for each
 * list element.
 */
package com.elvovex.lib.data.asset.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.data.asset.model.AssetInfo;
import com.elvovex.lib.disp.picture.transfer.PictureIO;
import com.elvovex.lib.role.user.transfer.AccountIO;

import java.io.IOException;

/**
 * The AssetInfo IO utility.
 */
public final class AssetInfoIO {
	
	private AssetInfoIO() {
	}

	public static AssetInfo read(Input input) throws IOException {
		AssetInfo object;
		if (input.readBool()) {
			object = new AssetInfo();
			readObject(input, object);
		} else {
			object = null;
		}
		return object;
	}

	public static void write(Output output, AssetInfo object) throws IOException {
		if (object != null) {
			output.writeBool(true);
			writeObject(output, object);
		} else {
			output.writeBool(false);
		}
	}

	public static void readObject(Input input, AssetInfo object) throws IOException {
		// Order is id, name, owner, enabled, description, picture, website, parameters, condition,
		// version, date/time and size, which mirrors writeObject. Adding, removing or moving a
		// field on one side alone shifts every later field.
		object.setId(input.readLong());
		object.setName(input.readString());
		object.setOwner(AccountIO.read(input));
		object.setEnabled(input.readBool());
		object.setDescription(input.readString());
		object.setPicture(PictureIO.read(input));
		object.setWebsite(input.readString());
		object.setParameters(input.readString());
		object.setCondition(input.readBitGroup());
		object.setVersion(input.readVersion());
		object.setDateTime(input.readDateTime());
		// Size is read last as a long, so payloads larger than int range can be described.
		object.setSize(input.readLong());
	}

	public static void writeObject(Output output, AssetInfo object) throws IOException {
		output.writeLong(object.getId());
		output.writeString(object.getName());
		AccountIO.write(output, object.getOwner());
		output.writeBool(object.isEnabled());
		output.writeString(object.getDescription());
		PictureIO.write(output, object.getPicture());
		output.writeString(object.getWebsite());
		output.writeString(object.getParameters());
		output.writeBitGroup(object.getCondition());
		output.writeVersion(object.getVersion());
		output.writeDateTime(object.getDateTime());
		output.writeLong(object.getSize());
	}
	
}
