package com.elvovex.lib.play.game.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.play.game.model.GameList;

import java.io.IOException;

/** Utilities for game list transfer via input and output. */
public final class GameListIO {
	
	private GameListIO() {
		// do nothing
	}

	/** Reads a values and returns the instance represented by it. */
	public static GameList read(Input in) throws IOException {
		GameList o = null;
		boolean has = in.readBool();
		if (has) {
			o = new GameList();
			readObject(in, o);
		}
		return o;
	}

	/** Writes a value representing the instance. */
	public static void write(Output out, GameList o) throws IOException {
		boolean has = (o != null);
		out.writeBool(has);
		if (has) {
			writeObject(out, o);
		}
	}
	
	/** Reads a whole object (without id). */
	public static void readObject(Input in, GameList o) throws IOException {
		// The count written by writeObject drives the loop; a count of zero leaves the list
		// unchanged.
		int n = in.readInt();
		for (int i=0; i<n; i++) {
			// Elements are appended, so reading into a non-empty list keeps its existing entries.
			o.add(GameIO.read(in));
		}
	}

	/** Writes a whole object (without id). */
	public static void writeObject(Output out, GameList o) throws IOException {
		int n = o.size();
		out.writeInt(n);
		for (int i=0; i<n; i++) {
			// Each element gets its own presence flag, so null entries survive the round trip.
			GameIO.write(out, o.get(i));
		}
	}

}
