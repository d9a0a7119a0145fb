package com.elvovex.lib.play.game.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.role.user.transfer.AccountIO;

import java.io.IOException;

/** Utilities for game transfer via input and output. */
public final class GameIO {
	
	private GameIO() {
		// do nothing
	}

	/** Reads a values and returns the instance represented by it. */
	public static Game read(Input in) throws IOException {
		// A false presence flag yields null, mirroring write() for a null game.
		Game o = null;
		boolean has = in.readBool();
		if (has) {
			o = new Game();
			readObject(in, o);
		}
		return o;
	}

	/** Writes a value representing the instance. */
	public static void write(Output out, Game o) throws IOException {
		boolean has = (o != null);
		out.writeBool(has);
		if (has) {
			writeObject(out, o);
		}
	}
	
	/** Reads a whole object (with id). */
	public static void readObject(Input in, Game o) throws IOException {
		// Order must mirror writeObject field for field; id comes first here, unlike the filter,
		// which sends none.
		o.setId(in.readLong());
		o.setName(in.readString());
		o.setPassword(in.readBool());
		o.setHost(AccountIO.read(in));
		o.setScenario(in.readString());
		o.setObjective(in.readString());
		o.setStatement(in.readString());
		o.setSetting(in.readString());
		o.setProgress(in.readString());
		o.setCondition(in.readBitGroup());
		o.setInactive(in.readDateTime());
		o.setPlayers(in.readLong());
	}

	/** Writes a whole object (with id). */
	public static void writeObject(Output out, Game o) throws IOException {
		// Any field added here must be added at the same position in readObject, or every later
		// field is misread.
		out.writeLong(o.getId());
		out.writeString(o.getName());
		out.writeBool(o.isPassword());
		AccountIO.write(out, o.getHost());
		out.writeString(o.getScenario());
		out.writeString(o.getObjective());
		out.writeString(o.getStatement());
		out.writeString(o.getSetting());
		out.writeString(o.getProgress());
		out.writeBitGroup(o.getCondition());
		out.writeDateTime(o.getInactive());
		out.writeLong(o.getPlayers());
	}

}
