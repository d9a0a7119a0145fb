package com.elvovex.lib.play.game.model.host;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.play.game.model.GameCoder;

import java.io.IOException;

/**
 * The host game data en- and decoder.
 */
public interface HostCoder extends GameCoder {
		
		/**
		 * Decodes advert.
		 */
		public Object decodeAdvert(Input in) throws IOException;
		
		/**
		 * Encodes advert.
		 */
		public void encodeAdvert(Output out, Object advert) throws IOException;
		
		
		/**
		 * Encodes report.
		 */
		public void encodeReport(Output out, Object report) throws IOException;

		/**
		 * Decodes report.
		 */
		public Object decodeReport(Input in) throws IOException;

		/**
		 * Encodes info.
		 */
		public void encodeInfo(Output out, Object info) throws IOException;
		
		/**
		 * Decodes info.
		 */
		public Object decodeInfo(Input in) throws IOException;
		
}
