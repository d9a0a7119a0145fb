package com.elvovex.lib.play.meta.control.impl;

import com.elvovex.lib.base.io.IOHandler;
import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.play.meta.control.MetaControl;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The meta handler provides the data exchange for the I/O interface between app
 * and server persistency via control/meta implementation.
 */
public class MetaHandlerControl implements IOHandler {
	
	private static Logger logger = Logger.getLogger("com.elvovex.lib");

	
	private MetaControl control;
	
	public MetaHandlerControl(MetaControl control) {
		this.control = control;
	}
	
	/** {@inheritDoc} */
	@Override
	public void handle(Input in, Output out) throws IOException {
		try {
			
			// read method to be called
			int method = in.readByte();
			switch (method) {
			case 0: {
					// process: get time
					in.close();
					out.writeLong(control.getTime());
					out.close();
				}
				break;
			case 1: {
					// process: get version
					in.close();
					out.writeVersion(control.getVersion());
					out.close();
				}
				break;
			default: 
				// The RuntimeException is not caught below, so it reaches the caller, with streams
				// still closed in finally.
				throw new RuntimeException("Method not implemented: " + method);
			}
			
		} catch (IOException e) {
			// IOExceptions are logged and not rethrown, so the client sees only a closed stream.
			logger.log(Level.WARNING, "Processing problem.", e);
		} finally {				
			IOUtil.closeResources(in, out);
		}
	}

}
