/*
 * Holder type whose only member is the Status enum of tourney standings.
 */
package com.elvovex.lib.play.mode.model.tourney;

/**
 * A player in a tourney.
 */
public class TourneyPlayer {

	/** Where a player stands in a tourney (the counts that Tourney keeps). */
	public enum Status {
		PLAYING, ADVANCING, ADVANCED, ELIMINATED
	}

}
