/*
 * Server side of the count protocol. It reads a method code byte, decodes the logon and arguments
 * in the order CountClientControl writes them, closes the input, calls the wrapped CountControl
 * and writes the reply. Action methods answer true, or false plus the CountException message, so
 * rule failures reach the client as data; queries write their result directly. An IOException is
 * logged and not rethrown, and both streams are closed in the finally block in every case.
 */
package com.elvovex.lib.data.count.control.impl;

import com.elvovex.lib.base.io.IOHandler;
import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.data.count.control.CountControl;
import com.elvovex.lib.data.count.control.CountException;
import com.elvovex.lib.data.count.model.Count;
import com.elvovex.lib.data.count.model.CountList;
import com.elvovex.lib.data.count.transfer.CountIO;
import com.elvovex.lib.data.count.transfer.CountListIO;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.transfer.LogonIO;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Server side implementation handling connections from CountClientControl.
 *
 */
public class CountHandlerControl implements IOHandler {

	private static Logger logger = Logger.getLogger("com.elvovex.lib");
	
	private CountControl control;

	public CountHandlerControl(CountControl control) {
		this.control = control;
	}
	
	@Override
	public void handle(Input input, Output output) throws IOException {
		try {
			// This byte is the code the client writes first; only 0 to 6 are handled.
			int method = input.readByte();
			switch (method) {
			case 0:
				//server - incCount ... boolean / error
				{
					Logon logon = LogonIO.read(input);
					long id = input.readLong();
		            // The request is read in full before the control is called, so the input can
		            // be closed first.
		            input.close();
					try {
		                control.incCount(logon, id);
		                output.writeBool(true);
					} 
					catch (CountException e) {
		                output.writeBool(false);
		                output.writeString(e.getMessage());
					}
		            output.close();
				}
				break;
			case 1:
				//server - decCount ... boolean / error
				{
					Logon logon = LogonIO.read(input);
					long id = input.readLong();
		            input.close();
					try {
		                control.decCount(logon, id);
		                output.writeBool(true);
					} 
					catch (CountException e) {
		                output.writeBool(false);
		                output.writeString(e.getMessage());
					}
		            output.close();
				}
				break;
			case 2:
				//server - clear ... boolean / error
				{
					Logon logon = LogonIO.read(input);
					long id = input.readLong();
		            input.close();
					try {
		                control.clear(logon, id);
		                output.writeBool(true);
					} 
					catch (CountException e) {
		                output.writeBool(false);
		                output.writeString(e.getMessage());
					}
		            output.close();
				}
				break;
			case 3:
				//server - retrieval ... count
				{
					Logon logon = LogonIO.read(input);
					long id = input.readLong();
					input.close();
					// Queries have no error flag, so an IOException here skips writing the result
					// and is only logged.
					Count count = control.getCount(logon, id);
					CountIO.write(output, count);
		            output.close();
				}
				break;
			case 4:
				//server - retrieving counts
				{
					Logon logon = LogonIO.read(input);
	                // The cast needs the client to have sent a LongList; any other list type
	                // throws a ClassCastException, which the IOException handler does not catch.
	                LongList ids = (LongList)input.readList();
					input.close();
					CountList counts = control.getCountList(logon, ids);
					CountListIO.write(output, counts);
		            output.close();
				}
				break;
			case 5:
				//server - retrieving counts
				{
					Logon logon = LogonIO.read(input);
	                long start = input.readLong();
	                long limit = input.readLong();
					input.close();
					CountList counts = control.getCountList(logon, start, limit);
					CountListIO.write(output, counts);
		            output.close();
				}
				break;
			case 6:
				//server - retrieving list size
				{
					Logon logon = LogonIO.read(input);
					input.close();
					long size = control.getCountSize(logon);
					output.writeLong(size);
		            output.close();
				}
				break;
			default:
				// An unknown code throws an unchecked exception that leaves handle() after the
				// finally block has closed both streams.
				throw new RuntimeException("Method not implemented: " + method);
			}
		}
		catch (IOException e) {
			logger.log(Level.WARNING, "Processing problem.", e);
		}
		finally {
			// close input/output:
			IOUtil.closeResources(input, output);
		}
	}
	
}
