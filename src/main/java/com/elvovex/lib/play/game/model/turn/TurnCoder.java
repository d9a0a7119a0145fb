package com.elvovex.lib.play.game.model.turn;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.play.game.model.GameCoder;
import com.elvovex.lib.play.game.store.ChangeCoder;
import com.elvovex.lib.play.game.store.EntryCoder;

import java.io.IOException;

/**
 * The turn game data en- and decoder.
 */
public interface TurnCoder extends GameCoder, ChangeCoder, EntryCoder {
		
		/**
		 * Decodes command.
		 */
		public Object decodeCommand(Input in) throws IOException;
		
		/**
		 * Encodes command.
		 */
		public void encodeCommand(Output out, Object command) throws IOException;
		
}
