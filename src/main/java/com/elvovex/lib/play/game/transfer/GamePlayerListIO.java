package com.elvovex.lib.play.game.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.play.game.model.GamePlayerList;

import java.io.IOException;

/** Utilities for game player list transfer via input and output. */
public final class GamePlayerListIO {
	
	private GamePlayerListIO() {
		// do nothing
	}

	/** Reads a values and returns the instance represented by it. */
	public static GamePlayerList read(Input in) throws IOException {
		GamePlayerList o = null;
		boolean has = in.readBool();
		if (has) {
			o = new GamePlayerList();
			readObject(in, o);
		}
		return o;
	}

	/** Writes a value representing the instance. */
	public static void write(Output out, GamePlayerList o) throws IOException {
		boolean has = (o != null);
		out.writeBool(has);
		if (has) {
			writeObject(out, o);
		}
	}
	
	/** Reads a whole object (without id). */
	public static void readObject(Input in, GamePlayerList o) throws IOException {
		// The loop runs as many times as the leading count; zero adds nothing.
		int n = in.readInt();
		for (int i=0; i<n; i++) {
			// Entries are added after any already present in the list.
			o.add(GamePlayerIO.read(in));
		}
	}

	/** Writes a whole object (without id). */
	public static void writeObject(Output out, GamePlayerList o) throws IOException {
		int n = o.size();
		out.writeInt(n);
		for (int i=0; i<n; i++) {
			// Each player is written with a presence flag, so null entries round-trip as null.
			GamePlayerIO.write(out, o.get(i));
		}
	}

}
