/*
 * Serializes a Reward as a presence flag, then its id (long), its account through AccountIO, its
 * award through AwardIO, and its count (long). Each nested object uses its own null-aware read and
 * write, so a reward with no account or award round-trips with null in that field. Reader and
 * writer must keep this exact field order, since the stream has no field markers.
 */
package com.elvovex.lib.data.honor.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.data.honor.model.Reward;
import com.elvovex.lib.role.user.transfer.AccountIO;

import java.io.IOException;

/**
 * Input/output for objects of class Reward.
 */
public final class RewardIO {

	private RewardIO() {
		// do nothing
	}

	public static Reward read(Input input) throws IOException {
		Reward object = null;
		if (input.readBool()) {
			object = new Reward();
			readObject(input, object);
		}
		return object;
	}

	public static void write(Output output, Reward object) throws IOException {
		if (object != null) {
			output.writeBool(true);
			writeObject(output, object);
		} else {
			output.writeBool(false);
		}
	}

	public static void readObject(Input input, Reward object) throws IOException {
		object.setId(input.readLong());
		object.setAccount( AccountIO.read(input) );
		object.setAward( AwardIO.read(input) );
		object.setCount(input.readLong());
	}

	public static void writeObject(Output output, Reward object) throws IOException {
		output.writeLong(object.getId());
		AccountIO.write(output, object.getAccount());
		AwardIO.write(output, object.getAward());
		output.writeLong(object.getCount());
	}
	
}
