/*
 * Six mode kinds; their ordinals run from DIRECT at 0 to TOURNEY at 5.
 */
package com.elvovex.lib.play.mode.model;

/**
 * The kinds of mode a realm can run (the packages of play.mode.control.impl).
 */
public enum ModeType {
	DIRECT, SIMPLE, SINGLE, LADDER, LEAGUE, TOURNEY
}
