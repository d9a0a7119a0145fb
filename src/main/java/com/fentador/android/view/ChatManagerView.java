/*
 * Shows a chat channel as a scrolling log of styled text, with a text box for posting new lines.
 * setup binds the manager, the channel and the child views, and wires the send button. start
 * creates the Handler on the calling thread and launches a minimum-priority polling thread; stop
 * clears the thread field so the loop ends on its next check. Sending and polling both run off the
 * UI thread and pass every display change back through the handler. Lines starting with "/" are
 * sent as commands and their answer is echoed in grey; other lines are sent as plain messages and
 * this view does not echo them itself.
 */
package com.fentador.android.view;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.vending.licensing.R;
import com.elvovex.lib.comm.chat.control.ChatManager;
import com.elvovex.lib.comm.chat.model.ChatAnswer;
import com.elvovex.lib.comm.chat.model.ChatChannel;
import com.elvovex.lib.comm.chat.model.ChatMessage;
import com.elvovex.lib.comm.chat.model.ChatMessageList;
import com.elvovex.lib.comm.chat.model.ChatStatus;
import com.elvovex.lib.comm.chat.model.ChatUpdate;
import com.elvovex.lib.role.user.model.Account;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Chat View. */
public class ChatManagerView extends LinearLayout implements Runnable {

	private static Logger logger = Logger.getLogger("com.fentador.android");
	
	/**
	 * Notified with the active-user count after the greeting and after each poll that brings
	 * messages; it may be null.
	 */
	private OnChatListener listener;
	
	private ChatManager manager;
	private ChatChannel channel;
	private ScrollView scrollView;
	private TextView chatText;
	private EditText postText;

	private Handler handler;
	/**
	 * The polling loop compares this with its own thread on every pass; volatile so the null
	 * written by stop, or a new thread from a second start, is seen by the polling thread.
	 */
	private volatile Thread thread;
	
	public ChatManagerView(Context context) {
        super(context);
    }

    public ChatManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Child views are found by id, so the layout must already be inflated; the send callback posts
     * through handler, so start must have run before the first send.
     */
    public void setup(final ChatManager manager, final ChatChannel channel) {
    	this.manager = manager;
    	this.channel = channel;
    	
        scrollView = (ScrollView)findViewById(R.id.scroll_view);
        scrollView.setVerticalFadingEdgeEnabled(false);
        
    	chatText = (TextView)findViewById(R.id.chat_text);
    	
    	postText = (EditText)findViewById(R.id.post_text);
    	
    	Button sendButton = (Button)findViewById(R.id.button_send);
    	sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
		    	// The input is read and cleared on the UI thread before the worker starts, so the
		    	// worker only holds the captured string and never touches the EditText.
		    	final String message = postText.getText().toString();
		    	postText.setText("");
			
		    	// send message
		    	(new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							if (message.startsWith("/")) {
								// it's a command
								final ChatAnswer answer = manager.sendCommand(channel, message.substring(1));
								if (answer != null) {
								    handler.post(new Runnable() {
								    	public void run() {
										    // display results of sent message
										    String text = answer.getText().replace("\n", "<br>");
										    chatText.append(Html.fromHtml("<font color=\"#a0a0a0\">" + text + "</font><br>"));
										    // Scrolling to the full text height brings the newest
										    // line into view.
										    scrollView.scrollTo(0, chatText.getHeight());
								    	}
								    });
								}
							} else {
								// it's a normal message
								manager.sendMessage(channel, message);
						    }
						} 
						catch (Exception e) { logger.log(Level.WARNING, "Chat message error.", e); }
					}
				})).start();
			}
        });
    }
	
	public void start() {
		// A Handler built with no arguments binds to the looper of the thread calling start, so
		// start must be called on the UI thread for the posted view updates to run there.
		handler = new Handler();

		thread = new Thread(this);
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}
	
	public void stop() {
		// The thread is not interrupted; the loop sees the change at its next check, which can be
		// up to 1.5 seconds away during the sleep.
		thread = null;
	}

	@Override
	public void run() {
		// Built once and reused for every appended line break.
		final Spanned lineBreak = Html.fromHtml("<br>");
		// Kept so the loop can detect when stop cleared the field or a later start replaced it,
		// and end only this thread.
		Thread theThread = Thread.currentThread();

		// wait till manager available
		while ((manager == null) && (thread == theThread)) {
			try {
				Thread.sleep(500);
			} 
			catch (InterruptedException e) { logger.log(Level.WARNING, "Sleep error.", e); }
		}
		
		// The manager is still null here only if stop came before setup, in which case nothing is
		// polled.
		if (manager != null) {
			// grab some chat status first
		    try {
		    	// Only the active-user count of this first poll is shown, together with the rules
		    	// text and a separator.
		    	final ChatStatus status = manager.pollUpdate(channel);
				handler.post(new Runnable() {
					public void run() {
					    // display greeting rules
					    chatText.append(Html.fromHtml("<font color=\"#d07070\">" + getResources().getString(R.string.text_chat_rules) + "</font>"));
					    chatText.append(lineBreak);
					    // display separator
					    chatText.append(Html.fromHtml("--"));
					    chatText.append(lineBreak);
					    // display activity info
					    String text = "Users Online: " + status.getActiveUsers();
					    chatText.append(Html.fromHtml("<font color=\"#d07070\">" + text + "</font>"));
					    chatText.append(lineBreak);
					    scrollView.scrollTo(0, chatText.getHeight());
					    
					    // fire listener
					    if (listener != null) listener.onChat(status.getActiveUsers());
					}
				});
	    	} 
	    	catch (Exception e) { logger.log(Level.WARNING, "Chat status polling error.", e); }
	    	
			// keep polling for updates
			while (thread == theThread) {
				try {
					// poll for new messages
				    final ChatUpdate update = manager.pollUpdate(channel);
				    // Only polls that return messages post to the UI, so the listener is not fired
				    // on empty polls.
				    if (update.getMessages().size() > 0) {
				    	handler.post(new Runnable() {
				    		public void run() {
							    // display
							    ChatMessageList messages = update.getMessages(); 
							    for (int i = 0; i < messages.size(); i++) {
							    	ChatMessage message = messages.get(i);
							    	
							    	Account account = message.getAccount();
							    	if (account != null) {
								    	String text = account.getUsername() + ": " + message.getText().replace("\n", "<br>");
								    	// Lines from the user's own account are drawn in blue
								    	// through Html.fromHtml; lines from other accounts are
								    	// appended as plain text.
								    	if (account.equals(manager.getAccount())) {
								    		chatText.append(Html.fromHtml("<font color=\"#08b1ef\">" + text + "</font>"));
								    	} else {
									    	chatText.append(text.replace("\n", "<br>"));
								    	}
							    	} else {
								    	// Messages without an account are drawn in the red system
								    	// colour.
								    	chatText.append(Html.fromHtml("<font color=\"#d07070\">" + message.getText().replace("\n", "<br>") + "</font>"));
							    	}
							    	chatText.append(lineBreak);
							    }
							    // Scrolls once after the whole batch rather than after each line.
							    scrollView.scrollTo(0, chatText.getHeight());
							    
							    // fire listener
							    if (listener != null) listener.onChat(update.getActiveUsers());
				    		}
				    	});
				    }
				} 
				catch (Exception e) { logger.log(Level.WARNING, "Chat message polling error.", e); }
	    		
				// sleep 1.5 seconds
	    		try { Thread.sleep(1500); } catch (InterruptedException e) { logger.log(Level.WARNING, "Sleep error.", e); }
			}
		}
	}
	
    public OnChatListener getOnChatListener() {
        return listener;
    }

    public void setOnChatListener(OnChatListener listener) {
        this.listener = listener;
    }

	public interface OnChatListener {
        void onChat(int activeUsers);
    }
}
