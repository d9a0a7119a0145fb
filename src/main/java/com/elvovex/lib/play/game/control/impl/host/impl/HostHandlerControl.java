/*
 * Serves one host request per call. It reads a method byte and sends codes below 9 to the
 * inherited game handler. Codes 9 to 12 map onto getInfo, publish, started and report of the
 * wrapped HostControl. Each host case reads the whole request, closes the input and calls the
 * control. It then writes a true flag with any result, or a false flag and the GameException
 * message. I/O failures are logged rather than rethrown, and both streams are closed in every
 * outcome.
 */
package com.elvovex.lib.play.game.control.impl.host.impl;

import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.play.game.control.GameException;
import com.elvovex.lib.play.game.control.impl.GameHandlerControl;
import com.elvovex.lib.play.game.control.impl.host.HostControl;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.transfer.GameIO;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.transfer.LogonIO;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The host handler.
 */
public class HostHandlerControl extends GameHandlerControl {
	
	private static Logger logger = Logger.getLogger("com.elvovex.lib");
	
	private HostControl control;

    public HostHandlerControl(HostControl control) {
    	super(control);
    	this.control = control;
    }

    @Override
	public void handle(Input input, Output output) throws IOException {
		try {
            // The byte matches the code written by HostClientControl; for example 11 becomes
            // method 2 after the subtraction and is handled as started.
            int method = input.readByte();
            if (method < 9) {
            	// handle the basic game methods
            	handle(input, output, method);
            	
            } else {
            	// extra sub-codes for the host
            	method -= 9;

            	switch (method) {
				case 0:
				{
	        		Logon logon = LogonIO.read(input);
	        		Game game = GameIO.read(input);
					// The request is fully read before any reply is written, which is the order
					// the client relies on since it closes its output before reading.
					input.close();
	        
	        		try {
						// obtain result
						Object info = control.getInfo(logon, game);
			
						// write result
						output.writeBool(true);
						// Encoded with the control's coder, which must match the coder the client
						// uses in decodeInfo.
						control.getCoder().encodeInfo(output, info);
			        	
					} catch (GameException e) {
						// write error
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					
					// write now!
					output.close();
					break;
				}
				
				case 1:
				{
	        		Logon logon = LogonIO.read(input);
	        		Game game = GameIO.read(input);
	        		// The advert must be decoded before closing the input, as it is the last part
	        		// of the request.
	        		Object advert = control.getCoder().decodeAdvert(input);
					input.close();
	        
	        		try {
						// obtain result
						control.publish(logon, game, advert);
			
						// write result
						output.writeBool(true);
						
					} catch (GameException e) {
						// write error
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					
					// write now!
					output.close();
					break;
				}
				
				case 2:
				{
	        		Logon logon = LogonIO.read(input);
	        		Game game = GameIO.read(input);
					input.close();
	        
	        		try {
						// obtain result
						control.started(logon, game);
			
						// write result
						output.writeBool(true);
						
					} catch (GameException e) {
						// write error
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					
					// write now!
					output.close();
					break;
				}
				
				case 3:
				{
	        		Logon logon = LogonIO.read(input);
	        		Game game = GameIO.read(input);
	        		Object report = control.getCoder().decodeReport(input);
					input.close();
	        
	        		try {
						// obtain result
						control.report(logon, game, report);
			
						// write result
						output.writeBool(true);
						
					} catch (GameException e) {
						// write error
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					
					// write now!
					output.close();
					break;
				}
			
				default: 
					// An unknown host code is not caught by the IOException handler, but the
					// finally block still closes both streams.
					throw new RuntimeException("Method not implemented: " + method);
				}
            }
            
		} catch (IOException e) {
			// basically ignore an I/O problem for the client (we need to close the connection anyway)
			logger.log(Level.WARNING, "Processing problem.", e);
			          				
		} finally {
			// we are done reading/writing: close streams!
			IOUtil.closeResources(input, output);				
		}
	}    
}
