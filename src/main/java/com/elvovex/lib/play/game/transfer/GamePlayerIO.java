package com.elvovex.lib.play.game.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.play.game.model.GamePlayer;
import com.elvovex.lib.role.user.transfer.AccountIO;

import java.io.IOException;

/** Utilities for game player transfer via input and output. */
public final class GamePlayerIO {
	
	private GamePlayerIO() {
		// do nothing
	}

	/** Reads a values and returns the instance represented by it. */
	public static GamePlayer read(Input in) throws IOException {
		// Null comes back when the presence flag is false, matching write() for a null player.
		GamePlayer o = null;
		boolean has = in.readBool();
		if (has) {
			o = new GamePlayer();
			readObject(in, o);
		}
		return o;
	}

	/** Writes a value representing the instance. */
	public static void write(Output out, GamePlayer o) throws IOException {
		boolean has = (o != null);
		out.writeBool(has);
		if (has) {
			writeObject(out, o);
		}
	}
	
	/** Reads a whole object (with id). */
	public static void readObject(Input in, GamePlayer o) throws IOException {
		// Order must match writeObject; the game and account are nested with their own presence
		// flags and may be null.
		o.setId(in.readLong());
		o.setGame(GameIO.read(in));
		o.setAccount(AccountIO.read(in));
		o.setStatus(in.readBitGroup());
	}

	/** Writes a whole object (with id). */
	public static void writeObject(Output out, GamePlayer o) throws IOException {
		// The full game is written inline with each player, so a list of players repeats game data
		// per entry.
		out.writeLong(o.getId());
		GameIO.write(out, o.getGame());
		AccountIO.write(out, o.getAccount());
		out.writeBitGroup(o.getStatus());
	}

}
