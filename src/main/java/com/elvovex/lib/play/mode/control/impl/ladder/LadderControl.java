package com.elvovex.lib.play.mode.control.impl.ladder;

import com.elvovex.lib.play.mode.control.ModeControl;

/**
 * Marker type so a ladder manager can only be built from a ladder-specific control.
 */
public interface LadderControl extends ModeControl {
	// Ladder adds no actions over the ModeControl.
}
