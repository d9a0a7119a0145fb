/*
 * A chat view for one channel. It has an output area and an input field with a Send button, and
 * sending happens through a ChatManager on background SwingWorkers. Input starting with "/" goes
 * out as a command whose answer or ChatException is shown. Other input goes out as a plain
 * message. While the panel is added to a displayable hierarchy, a low-priority thread polls the
 * manager for updates every 1200 ms. Each update's messages go to the output area and its
 * active-user count goes to the registered ChatListeners. channel is read on every send and poll,
 * so setChannel redirects both from the next call on.
 */
package com.elvovex.lib.comm.chat.view;

import com.elvovex.lib.base.gui.swing.SwingWorker;
import com.elvovex.lib.comm.chat.control.ChatException;
import com.elvovex.lib.comm.chat.control.ChatManager;
import com.elvovex.lib.comm.chat.model.ChatAnswer;
import com.elvovex.lib.comm.chat.model.ChatChannel;
import com.elvovex.lib.comm.chat.model.ChatMessage;
import com.elvovex.lib.comm.chat.model.ChatMessageList;
import com.elvovex.lib.comm.chat.model.ChatUpdate;
import com.elvovex.lib.text.translate.Translator;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

public class ChatPanel extends JPanel implements Runnable {
	
	// *** CLASS ****************************************************************

	private static Logger logger = Logger.getLogger("com.elvovex.lib");

	// *** MEMBERS **************************************************************
	
	private Thread thread;
	/**
	 * Each listener is called from the poll worker's finished step with the active-user count of
	 * each non-null update.
	 */
	private transient List<ChatListener> listeners = new ArrayList<ChatListener>();
	
	private ChatManager manager;
	private ChatChannel channel;

	private ChatOutputArea outputArea;
	private ChatInputField inputField;
	private ChatInputButton inputButton;
	
	public ChatPanel(ChatManager manager, ChatChannel channel) {
		this.manager = manager;
		this.channel = channel;
		
		setOpaque(false);
		
		setLayout(new BorderLayout(0, 2));
		
		// output area
		outputArea = new ChatOutputArea();
		add(outputArea, BorderLayout.CENTER);
		
		// input area
		JPanel bottomPanel = new JPanel();
		bottomPanel.setOpaque(false);
		bottomPanel.setLayout(new BorderLayout(2, 0));
		add(bottomPanel, BorderLayout.SOUTH);

		// input field
		inputField = new ChatInputField();
		inputField.addKeyListener(new KeyAdapter() {
			
			public void keyTyped(KeyEvent keyEvent) {
				if (keyEvent.getKeyChar() == '\n') {
					send();
				}				
			}
		
		});
		bottomPanel.add(inputField, BorderLayout.CENTER);
		
		// input button
		inputButton = new ChatInputButton();
		inputButton.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent event) {
				send();
			}
			
		});
		bottomPanel.add(inputButton, BorderLayout.EAST);
	}
	
	public ChatChannel getChannel() {
		return channel;
	}
	
	public void setChannel(ChatChannel channel) {
		this.channel = channel;
	}
	
	/**
	 * A new polling thread starts each time the panel is added to a displayable hierarchy. An
	 * older thread that sees the field now points elsewhere exits after its current sleep.
	 */
	public void addNotify() {
		// inherit
		super.addNotify();
		
		// start update thread
		thread = new Thread(this);
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}
	
	/**
	 * Clearing the field makes the loop in run stop at its next check, which comes after the
	 * current sleep, so up to one more poll can start.
	 */
	public void removeNotify() {
      // stop thread
      thread = null;

      // inherit
      super.removeNotify();
   }

	/**
	 * The text is captured and the field cleared before the background work starts, so the user
	 * can type again at once. A leading slash marks a command. For example, "/help" sends "help"
	 * to sendCommand.
	 */
	private void send() {
		// get the message
		final String message = inputField.getText();
		
		// clear input
		inputField.setText("");
		
		// finish in background
		SwingWorker w = new SwingWorker() {

			// A ChatException becomes the result so that finished can show its message. Any other
			// exception is logged and dropped, and so is the null result of a plain message.
			public Object construct() {
				Object result;
				try {
					if(message.startsWith("/")) {
						result = manager.sendCommand(channel, message.substring(1));
					} else {
						// normal message
						manager.sendMessage(channel, message);
						result = null;
					}
				} catch (ChatException e) {
					result = e;
				} catch (Exception e) {
					logger.log(Level.WARNING, "Chat Error: " + (e != null ? e.getMessage() : "null"));
					result = null;
				}
				return result;
			}
			
			public void finished() {
				// check for changes
            Object result = get();
            if (result != null) {
	            // Only a ChatAnswer or a ChatException result shows anything. Any other result is
	            // ignored.
	            if (result instanceof ChatAnswer) {
	            	ChatAnswer answer = (ChatAnswer)result;
	            	if (answer != null) {
		            	outputArea.addAnswer(answer);
	            	}
	            } else if (result instanceof ChatException) {
	            	ChatException exception = (ChatException)result;
	      			// The exception message is used as a translation key, and its translation is
	      			// added without HTML escaping.
	      			outputArea.addMessage(Translator.getString(exception.getMessage()));
	            }
            }
			}
		};
		w.start();
	}
	
	/**
	 * The loop runs until thread no longer refers to this thread, which happens after removeNotify
	 * or after a newer thread is started. With no logged-in account it skips the poll but still
	 * sleeps. Each pass starts a new worker without waiting for the previous one, so a slow poll
	 * can overlap the next one.
	 */
	public void run() {
		Thread current = Thread.currentThread();
		while (thread == current) {
			// only if we are logged in
			if (manager.getAccount() != null) {
				// poll update
				SwingWorker w = new SwingWorker() {
		
					public Object construct() {
						ChatUpdate update;
						try {
							// A failed poll is logged and yields null, and finished skips null.
							update = manager.pollUpdate(channel);
						} catch (Exception e) {
							logger.log(Level.WARNING, "Chat Error: " + (e != null ? e.getMessage() : "null"));
							update = null;
						}
						return update;
					}
					
					public void finished() {
						try {
							// check for new messages
		               Object result = get();
		               if (result != null) {
		               	// we have a result
		               	ChatUpdate update = (ChatUpdate)result;
		               	ChatMessageList messages = update.getMessages();
		               	for (int i=0; i < messages.size(); i++) {
		               		ChatMessage message = messages.get(i);
		               		// are we showing our own or someone elses
		               		boolean us = message.getAccount() == null ? false : message.getAccount().equals(manager.getAccount());
		               		outputArea.addMessage(message, us);
		               	}
		               	
		               	// tell everyone about the user count
		               	for (int i=0; i < listeners.size(); i++) {
		               		// getActiveUsers is read from the update, which carries the status
		               		// count written by ChatStatusIO.
		               		listeners.get(i).handleUser(update.getActiveUsers());
		               	}
		               }
						} catch (Exception e) {
							logger.log(Level.WARNING, "Chat Error: " + (e != null ? e.getMessage() : "null"));
						}
					}
					
				};
				w.start();
			}
			
			// wait before polling again
			try {
				// The 1200 ms pause sets how often polls happen.
				Thread.sleep(1200);
			} catch (InterruptedException e) {
				// An interrupt is only logged and the loop carries on. Only a change of the thread
				// field stops it.
				logger.log(Level.WARNING, "Chat Error: " + (e != null ? e.getMessage() : "null"));
	      }
	   }		
	}
	
	public void addChatListener(ChatListener listener) {
		// The listener list is not synchronized and is read by the poll worker's finished step.
		listeners.add(listener);
	}
	
	public void removeChatListener(ChatListener listener) {
		listeners.remove(listener);
	}

	// *** INNER CLASSES ********************************************************

	public interface ChatListener {
	
		void handleUser(int users);
		
	}
	
}
