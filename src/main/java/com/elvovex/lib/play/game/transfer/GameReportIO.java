package com.elvovex.lib.play.game.transfer;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.data.score.transfer.RankingListIO;
import com.elvovex.lib.play.game.model.GameReport;

import java.io.IOException;

/** Utilities for report transfer via input and output. */
public final class GameReportIO {
	
	private GameReportIO() {
		// do nothing
	}

	/** Reads a values and returns the instance represented by it. */
	public static GameReport read(Input in) throws IOException {
		// False presence flag gives null, mirroring write() for a null report.
		GameReport o = null;
		boolean has = in.readBool();
		if (has) {
			o = new GameReport();
			readObject(in, o);
		}
		return o;
	}

	/** Writes a value representing the instance. */
	public static void write(Output out, GameReport o) throws IOException {
		boolean has = (o != null);
		out.writeBool(has);
		if (has) {
			writeObject(out, o);
		}
	}
	
	/** Reads a whole object (without id). */
	public static void readObject(Input in, GameReport o) throws IOException {
		// Only the rankings travel; RankingListIO handles a null rankings value with its own flag.
		o.setRankings(RankingListIO.read(in));
	}

	/** Writes a whole object (without id). */
	public static void writeObject(Output out, GameReport o) throws IOException {
		RankingListIO.write(out, o.getRankings());
	}

}
