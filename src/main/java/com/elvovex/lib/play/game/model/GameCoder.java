package com.elvovex.lib.play.game.model;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.play.game.store.WorldCoder;

import java.io.IOException;

/**
 * The game data en- and decoder.
 */
public interface GameCoder extends WorldCoder {

		/**
		 * Decodes options.
		 */
		public Object decodeOption(Input in) throws IOException;

		/**
		 * Encodes options.
		 */
		public void encodeOption(Output out, Object options) throws IOException;
		
}
