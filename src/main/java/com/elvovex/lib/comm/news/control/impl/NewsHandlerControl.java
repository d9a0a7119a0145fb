/*
 * Serves one request on the server side: reads a method byte, decodes that method's arguments in
 * the order NewsClientControl writes them, closes the input, calls the wrapped NewsControl and
 * writes the reply. For create, update and remove a NewsException becomes a false flag plus its
 * message; queries write their result with no flag. An IOException is logged at warning level and
 * swallowed, while any other exception, such as the one for an unknown method byte, propagates.
 * Input and output are closed in the finally block on every path.
 */
package com.elvovex.lib.comm.news.control.impl;

import com.elvovex.lib.base.io.IOHandler;
import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.comm.news.control.NewsControl;
import com.elvovex.lib.comm.news.control.NewsException;
import com.elvovex.lib.comm.news.model.NewsChannel;
import com.elvovex.lib.comm.news.model.NewsMessage;
import com.elvovex.lib.comm.news.transfer.NewsChannelIO;
import com.elvovex.lib.comm.news.transfer.NewsChannelListIO;
import com.elvovex.lib.comm.news.transfer.NewsMessageIO;
import com.elvovex.lib.comm.news.transfer.NewsMessageListIO;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.transfer.LogonIO;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NewsHandlerControl implements IOHandler {

	// logger for processing problems
	private static Logger logger = Logger.getLogger("com.elvovex.lib");
	
	/**
	 * Does the actual work; this class only decodes requests and encodes replies around it.
	 */
	private NewsControl control;
	
	public NewsHandlerControl(NewsControl control) {
		this.control = control;
	}

	@Override
	public void handle(Input input, Output output) throws IOException {
		// Only IOException is caught below, so runtime exceptions from decoding or from the
		// control pass through to the caller.
		try {
			// input starts with method ID
			int method = input.readByte();
			
			// now handle the specific service
			switch (method) {
			case 0: {
				// create message
				// input param
				Logon logon = LogonIO.read(input); 
				NewsMessage message = NewsMessageIO.read(input);
				// The request is fully read before the control runs, so a slow or failing control
				// call never leaves request bytes unread.
				input.close();

				try {
					// The control fills in the message id on success; that id is sent back so the
					// client can set it on its own copy.
					control.createMessage(logon, message);
					// output...
					output.writeBool(true);
					// send back to new ID
					output.writeLong(message.getId());
				} catch (NewsException e) {
					// oops error...
					output.writeBool(false);
					// The message text is what the client throws as its NewsException, so the
					// error wording reaches the caller.
					output.writeString(e.getMessage());
				}
				// Reached on both success and NewsException, so each create request gets exactly
				// one reply.
				output.close();
				break;
			}
			case 1: {
				// update message
				// input param
				Logon logon = LogonIO.read(input); 
				NewsMessage message = NewsMessageIO.read(input);
				input.close();

				try {
					control.updateMessage(logon, message);
					// output...
					output.writeBool(true);
				} catch (NewsException e) {
					// oops error...
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
				break;
			}
			case 2: {
				// remove message
				// input param
				Logon logon = LogonIO.read(input); 
				NewsMessage message = NewsMessageIO.read(input);
				input.close();

				try {
					control.removeMessage(logon, message);
					// output...
					output.writeBool(true);
				} catch (NewsException e) {
					// oops error...
					output.writeBool(false);
					output.writeString(e.getMessage());
				}
				output.close();
				break;
			}
			// No try/catch here, as getMessageList declares only IOException; a failure there
			// reaches the outer catch and the client gets no list.
			case 3: {
				// message list of a channel
				// input param
				Logon logon = LogonIO.read(input); 
				NewsChannel newsChannel = NewsChannelIO.read(input);
				long start = input.readLong();
				long limit = input.readLong();
				input.close();

				// The list is encoded directly with no leading status flag, matching the client's
				// read.
				NewsMessageListIO.write(output, control.getMessageList(logon, newsChannel, start, limit));
				output.close();
				break;
			}
			case 4: {
				// message size of a channel
				// input param
				Logon logon = LogonIO.read(input); 
				NewsChannel newsChannel = NewsChannelIO.read(input);
				input.close();

				// The reply is one long; the client reads exactly that and nothing more.
				output.writeLong(control.getMessageSize(logon, newsChannel));
				output.close();
				break;
			}
			case 5: {
				// message list
				// input param
				Logon logon = LogonIO.read(input); 
				long start = input.readLong();
				long limit = input.readLong();
				input.close();

				NewsMessageListIO.write(output, control.getMessageList(logon, start, limit));
				output.close();
				break;
			}
			case 6: {
				// message size
				// input param
				Logon logon = LogonIO.read(input); 
				input.close();

				output.writeLong(control.getMessageSize(logon));
				output.close();
				break;
			}
			case 7: {
				// channel list
				// input param
				Logon logon = LogonIO.read(input); 
				long start = input.readLong();
				long limit = input.readLong();
				input.close();

				NewsChannelListIO.write(output, control.getChannelList(logon, start, limit));
				output.close();
				break;
			}
			case 8: {
				// channel size
				// input param
				Logon logon = LogonIO.read(input); 
				input.close();

				output.writeLong(control.getChannelSize(logon));
				output.close();
				break;
			}
			// A byte outside 0 to 8, e.g. 9, lands here; since readByte gives a signed byte, a raw
			// 0xFF shows as -1 in the message.
			default:
				throw new RuntimeException("Method not implemented: " + method);
			}
			
		} 
		
		// ...just IO exception - otherwise stop service 
		catch (IOException e) {
			// The request is dropped and only logged; the handler keeps running for later
			// requests.
			logger.log(Level.WARNING, "Processing problem.", e);
		} 
		finally {
			// Closes both streams again even if a case already closed them, and also after a
			// runtime exception.
			IOUtil.closeResources(input, output);
		}
	}

}
