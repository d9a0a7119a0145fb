/*
 * Keeps the games-played and games-won counts in a private app file as two binary ints, written
 * and read in the same order. A missing or unreadable file yields a fresh Statistic instead of an
 * error, so callers can always read, change and write back.
 */
package com.fentador.android.control;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class StatisticLoader {

	/** The standard file name. */
	private static final String FILE_NAME = "ao-statistic.data";

	
	/**
	 * Private constructor for utility class.
	 */
	private StatisticLoader() {
	}
		    
	
    /**
     * Read the statistic obj. If no statistics obj exist, return a new statistic obj.
     * @param context The application context.
     * @return The current statistic obj.
     * @throws IOException thrown if loading fails.
     */
	public static Statistic getStatistic(Context context) throws IOException {
		
		Statistic statistic;
		
		DataInputStream input = null;
		try {
			// create input stream
			try {
				// A missing file throws here, and a new Statistic is returned before anything
				// needs closing.
				input = new DataInputStream(context.openFileInput(FILE_NAME));
			} catch (Exception ex) {
				// create new root & exists...
				return new Statistic();
			}
	
			// parse old format
			statistic = new Statistic();
			// The order must match persistStatistic, played first. A file holding 5 and 2 loads as
			// 5 played and 2 won. A file shorter than eight bytes throws EOFException and falls to
			// the catch below.
			statistic.setGamesPlayed(input.readInt());
			statistic.setGamesWon(input.readInt());
			
		} catch (Exception ex) {
			// unreadable data: start with a new statistic
			statistic = new Statistic();
		} finally {
			if (input != null) {
				input.close();
			}
		}
		
		return statistic;
	}
	
    /**
     * Persist the statistic obj.
     * @param context The application context.
     * @param statistic The statistic obj to store.
     * @throws IOException thrown if persisting fails.
     */
	public static void persistStatistic(Context context, Statistic statistic) throws IOException {
		DataOutputStream output = null;
		try {
			// MODE_PRIVATE replaces the old file rather than appending to it.
			output = new DataOutputStream(context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE));
			
			output.writeInt(statistic.getGamesPlayed());
			output.writeInt(statistic.getGamesWon());
			
		} finally {
			if (output != null) {
				output.close();
			}
		}
	}
	

}
