package com.elvovex.lib.play.game.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.play.game.model.GameFilter;
import com.elvovex.lib.role.user.transfer.AccountIO;

import java.io.IOException;

/** Utilities for game filter transfer via input and output. */
public final class GameFilterIO {
	
	private GameFilterIO() {
		// do nothing
	}

	/** Reads a values and returns the instance represented by it. */
	public static GameFilter read(Input in) throws IOException {
		// Null is read back when the leading flag is false, matching write() for a null filter.
		GameFilter o = null;
		boolean has = in.readBool();
		if (has) {
			o = new GameFilter();
			readObject(in, o);
		}
		return o;
	}

	/** Writes a value representing the instance. */
	public static void write(Output out, GameFilter o) throws IOException {
		boolean has = (o != null);
		out.writeBool(has);
		if (has) {
			writeObject(out, o);
		}
	}
	
	/** Reads a whole object (without id). */
	public static void readObject(Input in, GameFilter o) throws IOException {
		// Field order must match writeObject exactly; the stream carries no field names, so
		// reordering either side breaks decoding.
		o.setHost(AccountIO.read(in));
		o.setExclusion(AccountIO.read(in));
		o.setScenario(in.readString());
		o.setObjective(in.readString());
		o.setConditionSet(in.readBitGroup());
		o.setConditionMask(in.readBitGroup());
	}

	/** Writes a whole object (without id). */
	public static void writeObject(Output out, GameFilter o) throws IOException {
		// Host and exclusion each carry their own presence flag via AccountIO, so either may be
		// null.
		AccountIO.write(out, o.getHost());
		AccountIO.write(out, o.getExclusion());
		out.writeString(o.getScenario());
		out.writeString(o.getObjective());
		out.writeBitGroup(o.getConditionSet());
		out.writeBitGroup(o.getConditionMask());
	}

}
