package com.elvovex.lib.play.game.control.impl.mmog;

import com.elvovex.lib.play.game.control.GameControl;

/**
 * A massive-multiplayer-online game user control.
 */
public interface MMOGControl extends GameControl {
	
}
