package com.elvovex.lib.play.mode.control.impl.tourney;

import com.elvovex.lib.play.mode.control.ModeControl;

/**
 * The tourney mode allows you to play tourneys.
 */
public interface TourneyControl extends ModeControl {
    

}
