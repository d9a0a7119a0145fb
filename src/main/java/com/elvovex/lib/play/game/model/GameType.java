/*
 * Four control kinds; their ordinals follow declaration order, with HOST at 0.
 */
package com.elvovex.lib.play.game.model;

/**
 * The kinds of game control a realm can run (see ModeManager.getGameManager).
 */
public enum GameType {
	HOST, TURN, REAL, MMOG
}
