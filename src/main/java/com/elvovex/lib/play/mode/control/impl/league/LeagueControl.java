package com.elvovex.lib.play.mode.control.impl.league;

import com.elvovex.lib.play.mode.control.ModeControl;

/**
 * Marker type so a league manager can only be built from a league-specific control.
 */
public interface LeagueControl extends ModeControl {
	// League adds no actions over the ModeControl.
}
