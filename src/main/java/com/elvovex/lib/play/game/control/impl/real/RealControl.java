package com.elvovex.lib.play.game.control.impl.real;

import com.elvovex.lib.play.game.control.GameControl;

/**
 * A real-time-strategy game user control.
 */
public interface RealControl extends GameControl {
	
}
