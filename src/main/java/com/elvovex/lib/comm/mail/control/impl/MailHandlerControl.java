/*
 * Serves one mail request per handle call. It reads the opcode byte, decodes that operation's
 * fields in the order MailClientControl writes them, closes the input, calls the wrapped
 * MailControl and writes the reply. A MailException from the control becomes a false flag plus its
 * message, which the client turns back into a MailException. Success writes true and any result.
 * IOExceptions from decoding, from the control call or from writing are logged and swallowed, and
 * finally closes both streams on every path.
 */
package com.elvovex.lib.comm.mail.control.impl;

import com.elvovex.lib.base.io.IOHandler;
import com.elvovex.lib.base.io.IOUtil;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.comm.mail.control.MailControl;
import com.elvovex.lib.comm.mail.control.MailException;
import com.elvovex.lib.comm.mail.model.MailMessage;
import com.elvovex.lib.comm.mail.model.MailMessageList;
import com.elvovex.lib.comm.mail.transfer.MailMessageIO;
import com.elvovex.lib.comm.mail.transfer.MailMessageListIO;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.transfer.AccountIO;
import com.elvovex.lib.role.user.transfer.LogonIO;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The mail server side handler. Decodes incoming requests and passes them on to a mail control.
 *
 */
public class MailHandlerControl implements IOHandler {
	
	/**
	 * Static, so it is shared by all handler instances; it only records IOExceptions caught in
	 * handle.
	 */
	private static Logger logger = Logger.getLogger("com.elvovex.lib"); 
	
	/**
	 * Receives each decoded request; the handler adds no checks of its own beyond decoding.
	 */
	private MailControl control; 
	
	public MailHandlerControl(MailControl control) {
		this.control = control;
	}
	
	@Override
	public void handle(Input input, Output output) throws IOException {
		try {
			// Values 0 to 12 match the opcode bytes written by MailClientControl; any other value
			// reaches the default case.
			int method = input.readByte();
			switch (method) {
				case 0: {
					// send
					Logon logon =  LogonIO.read(input);
					MailMessage message = MailMessageIO.read(input);
					// The input is closed once all fields are read and before the control runs,
					// matching the client, which closes its output before reading the reply.
					input.close();
					
					try {
						control.sendMessage(logon, message);
						// The flag must come before the id because the client checks it first.
						// getId() is read after sendMessage, so the id the control sets on the
						// decoded message is the one returned.
						output.writeBool(true);
						output.writeLong(message.getId());
					} catch (MailException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();
					
					break;
				}
				case 1: {
					// send-messages
					Logon logon = LogonIO.read(input);
					MailMessageList messages = MailMessageListIO.read(input);
					input.close();
					
					try {
						control.sendMessages(logon, messages);
						output.writeBool(true);
						// One id per message in list order with no count before them; the client
						// loop reads exactly messages.size() longs into the same positions.
						for (int i = 0; i < messages.size(); i++) {
							output.writeLong(messages.get(i).getId());
						}
					} catch (MailException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();
					
					break;
				}
				case 2: {
					// read
				    Logon logon = LogonIO.read(input);
					MailMessage message = MailMessageIO.read(input);
					input.close();
					
					try {
						control.readMessage(logon, message);
						// Read replies carry only the flag, so any change the control makes to the
						// decoded message is not sent back.
						output.writeBool(true);
					} catch (MailException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();
					
					break;
				}
				case 3: {
					// trash
				    Logon logon = LogonIO.read(input);
				    Account account = AccountIO.read(input);
					MailMessage message = MailMessageIO.read(input);
					input.close();
					
					try {
						control.trashMessage(logon, account, message);
						output.writeBool(true);
					} catch (MailException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();
					
					break;
				}
				case 4: {
					// get-unread-message-list
                    Logon logon = LogonIO.read(input);
					Account account = AccountIO.read(input);
					// start and limit are passed to the control as received, with no range checks
					// here.
					long start = input.readLong();
                    long limit = input.readLong();
					input.close();
					
					try {
						MailMessageList list = control.getUnreadMessageList(logon, account, start, limit);
						output.writeBool(true);
						// On success the list follows the flag; on failure only the message string
						// does, so the client reads one or the other after checking the flag.
						MailMessageListIO.write(output, list);
					} catch (MailException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();
					
					break;
				}
				case 5: {
					// get-unread-message-size
                    Logon logon = LogonIO.read(input);
	                Account account = AccountIO.read(input);
					input.close();
					
					try {
						long size = control.getUnreadMessageSize(logon, account);
						output.writeBool(true);
						// The size goes after the flag as one long, which is what the client's
						// readLong expects.
						output.writeLong(size);
					} catch (MailException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();
					
					break;
				}
				case 6: {
					// get-inbox-message-list
					Logon logon = LogonIO.read(input);
					Account account = AccountIO.read(input);
					long start = input.readLong();
					long limit = input.readLong();
					input.close();
					
					try {
						MailMessageList list = control.getInboxMessageList(logon, account, start, limit);
						output.writeBool(true);
						MailMessageListIO.write(output, list);
					} catch (MailException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();
					
					break;
				}
				case 7: {
					// get-inbox-message-size
                    Logon logon = LogonIO.read(input);
                    Account account = AccountIO.read(input);
					input.close();
					
					try {
						long size = control.getInboxMessageSize(logon, account);
						output.writeBool(true);
						output.writeLong(size);
					} catch (MailException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();
					
					break;
				}
				case 8: {
					// get-sent-message-list
                    Logon logon = LogonIO.read(input);
                    Account account = AccountIO.read(input);
					long start = input.readLong();
					long limit = input.readLong();
					input.close();
					
					try {
						MailMessageList list = control.getSentMessageList(logon, account, start, limit);
						output.writeBool(true);
						MailMessageListIO.write(output, list);
					} catch (MailException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();
					
					break;
				}
				case 9: {
					// get-sent-message-size
                    Logon logon = LogonIO.read(input);
                    Account account = AccountIO.read(input);
					input.close();
					
					try {
						long size = control.getSentMessageSize(logon, account);
						output.writeBool(true);
						output.writeLong(size);
					} catch (MailException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();
					
					break;
				}
				case 10: {
					// broadcast
					Logon logon = LogonIO.read(input);
					MailMessage message = MailMessageIO.read(input);
					input.close();
					
					try {
						control.broadcast(logon, message);
						output.writeBool(true);
					} catch (MailException e) {
						output.writeBool(false);
						output.writeString(e.getMessage());
					}
					output.close();
					
					break;
				}
				case 11: {
				    // notify-users
				    Logon logon = LogonIO.read(input);
				    // The BitGroup sits between the logon and the message in the request; reading
				    // it out of order would misalign every later field.
				    BitGroup notifications = input.readBitGroup();
				    MailMessage message = MailMessageIO.read(input);
				    input.close();
				    
				    try {
				        control.notifyUsers(logon, notifications, message);
				        output.writeBool(true);
				    } catch (MailException e) {
				        output.writeBool(false);
				        output.writeString(e.getMessage());
				    }
				    output.close();
				    
				    break;
				}
				case 12: {
				    // notify-admins
				    Logon logon = LogonIO.read(input);
				    BitGroup permissions = input.readBitGroup();
				    MailMessage message = MailMessageIO.read(input);
				    input.close();
				    
				    try {
				        control.notifyAdmins(logon, permissions, message);
				        output.writeBool(true);
				    } catch (MailException e) {
				        output.writeBool(false);
				        output.writeString(e.getMessage());
				    }
				    output.close();
				    
				    break;
				}
				// An unknown opcode throws RuntimeException, which the IOException catch below
				// does not handle. The finally block still closes both streams, the exception
				// leaves handle, and no reply is written.
				default: throw new RuntimeException("Method not implemented: " + method);
			}
		} catch (IOException e) {
			// IOExceptions are logged at WARNING and not rethrown, so the caller of handle sees a
			// normal return.
			logger.log(Level.WARNING, "Processing problem.", e);
		} finally {
			// Runs on every path, so the streams are closed even when a case stopped before
			// reaching its own close calls.
			IOUtil.closeResources(input, output);
		}
	}

}
