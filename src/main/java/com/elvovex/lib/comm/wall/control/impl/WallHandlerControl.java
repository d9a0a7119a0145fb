/*
 * Server side of the wall protocol. It reads a one-byte request code, decodes that request's
 * arguments, closes the input, calls the wrapped WallControl and writes the reply. It is the
 * counterpart of WallClientControl, and the field order in each case must match what that class
 * writes and reads. A WallException from append, update or remove becomes a false flag plus its
 * message, which the client rethrows. An IOException is logged as a warning and not propagated.
 * Input and output are closed in the finally block on every path.
 */
package com.elvovex.lib.comm.wall.control.impl;

import com.elvovex.lib.base.io.IOHandler;
import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.comm.wall.control.WallControl;
import com.elvovex.lib.comm.wall.control.WallException;
import com.elvovex.lib.comm.wall.model.WallMessage;
import com.elvovex.lib.comm.wall.transfer.WallMessageIO;
import com.elvovex.lib.comm.wall.transfer.WallMessageListIO;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.transfer.LogonIO;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WallHandlerControl implements IOHandler {

	/**
	 * Shared by all instances. It is used only for the warning logged when a request fails with
	 * IOException.
	 */
	private static Logger logger = Logger.getLogger("com.elvovex.lib");

	private WallControl control;
	
	public WallHandlerControl(WallControl control) {
		this.control = control;
	}
	
	public void handle(Input input, Output output) throws IOException {
		try
		{
	    	// Codes are 0 append, 1 update, 2 remove, 3 list, 4 size, 5 list after a DateTime and
	    	// 6 size after a DateTime.
	    	int method = input.readByte();
	    	switch (method) {
	        	case 0: // append message
	               	Logon append_logon = LogonIO.read(input);
	        		long append_ref = input.readLong();
	            	WallMessage append_message = WallMessageIO.read(input);
	            	// Every case reads all its arguments and closes the input before calling the
	            	// control. The reply is written only afterwards.
	            	input.close();
	            	try {
	                	control.appendMessage(append_logon, append_ref, append_message);
	                	
	                	// success
	                	output.writeBool(true);
	                	// The id is read after appendMessage returns, so it is whatever the
	                	// control stored in the message. The client copies it into its own
	                	// message.
	                	output.writeLong(append_message.getId());
	            	} catch (WallException e) {
	            		output.writeBool(false);
	            		output.writeString(e.getMessage());
	            	}
	            	// Closed inside the try for both success and error replies, so the reply ends
	            	// right after its last field.
	            	output.close();
	            	break;
	        	case 1: // update message
	               	Logon update_logon = LogonIO.read(input);
	            	WallMessage update_message = WallMessageIO.read(input);
	            	input.close();
	            	try {
	                	control.updateMessage(update_logon, update_message);
	                	
	                	// success
	                	output.writeBool(true);
	            	} catch (WallException e) {
	            		output.writeBool(false);
	            		output.writeString(e.getMessage());
	            	}
	            	output.close();
	            	break;
	           	case 2: // remove message
	               	Logon remove_logon = LogonIO.read(input);
	               	WallMessage remove_message = WallMessageIO.read(input);
	            	input.close();
	            	try {
	                	control.removeMessage(remove_logon, remove_message);
	                	
	                	// success
	                	output.writeBool(true);
	            	} catch (WallException e) {
	            		output.writeBool(false);
	            		output.writeString(e.getMessage());
	            	}
	            	output.close();
	            	break;
	           	case 3: // get message list
	              	Logon list_logon = LogonIO.read(input);
            		long list_ref = input.readLong();
	            	long start = input.readLong();
	            	long limit = input.readLong();
	            	input.close();
	                // Query cases write no status flag. A failure here surfaces only as an
	                // IOException, caught below, or as an unchecked exception.
	                WallMessageListIO.write(output, control.getMessageList(list_logon, list_ref, start, limit));
	                output.close();
	                break;
	           	case 4: // get message size
	              	Logon size_logon = LogonIO.read(input);
	              	long size_ref = input.readLong();
	            	input.close();
	                output.writeLong(control.getMessageSize(size_logon, size_ref));
	                output.close();
	                break;
	           	case 5: // get message list check
	              	Logon listcheck_logon = LogonIO.read(input);
	              	long listcheck_ref = input.readLong();
	              	DateTime listcheck_last = input.readDateTime();
	            	long listcheck_start = input.readLong();
	            	long listcheck_limit = input.readLong();
	            	input.close();
	                WallMessageListIO.write(output, control.getMessageList(listcheck_logon, listcheck_ref, listcheck_last, listcheck_start, listcheck_limit));
	                output.close();
	                break;
	           	case 6: // get message size check
	              	Logon sizecheck_logon = LogonIO.read(input);
	              	long sizecheck_ref = input.readLong();
	              	DateTime sizecheck_last = input.readDateTime();
	            	input.close();
	                output.writeLong(control.getMessageSize(sizecheck_logon, sizecheck_ref, sizecheck_last));
	                output.close();
	                break;
	           	default: 
	                // An unknown code is not caught by the IOException handler. It propagates to
	                // the caller after finally closes both streams.
	                throw new RuntimeException("Method not implemented: " + method);
	    	}
		}
		catch (IOException e)
		{
        	// can be e.g. if client just closed channel...
        	logger.log(Level.WARNING, "Processing problem.", e);
		}
		finally
		{
    		IOUtil.closeResources(input, output);
		}
	}
}
