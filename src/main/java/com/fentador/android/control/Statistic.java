/*
 * Pair of game counters, both starting at 0; the setters store any int as given.
 */
package com.fentador.android.control;

/**
 * The single-player statistic that StatisticLoader reads and writes: games played and games won.
 */
public class Statistic {

	private int gamesPlayed;
	private int gamesWon;

	public int getGamesPlayed() {
		return gamesPlayed;
	}

	public void setGamesPlayed(int gamesPlayed) {
		this.gamesPlayed = gamesPlayed;
	}

	public int getGamesWon() {
		return gamesWon;
	}

	public void setGamesWon(int gamesWon) {
		this.gamesWon = gamesWon;
	}

}
