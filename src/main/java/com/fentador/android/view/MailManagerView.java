/*
 * Wraps a MailListView with reply, forward and delete buttons, a no-messages text and a message
 * body panel, and passes user actions on to its own OnMailListener. setup must run after the
 * layout is inflated, because it looks up child views by id and registers this view as the list's
 * selection listener. Each selection in the list arrives in onMail, which shows or hides the body
 * panel and, for inbox mail, marks an unread message as read and reports it. setMessageList swaps
 * the data and then selects either the first message or none, which in turn triggers onMail.
 */
package com.fentador.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.licensing.R;
import com.elvovex.lib.comm.mail.model.MailMessage;
import com.elvovex.lib.comm.mail.model.MailMessageList;

public class MailManagerView extends LinearLayout implements MailListView.OnMailListener {
	
	/**
	 * Optional; every use checks it for null.
	 */
	private OnMailListener listener;
	
	private boolean inbox;

	public MailManagerView(Context context) {
		super(context);
	}
	
	public MailManagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setup(boolean inbox) {
		this.inbox = inbox;
		
		final MailListView listView = (MailListView)findViewById(R.id.mail_message_list);
		// Must come before any selection, because the list's adapter exists only after the list's
		// own setup.
		listView.setup(inbox);
		
		// replies
		Button buttonReply = (Button)findViewById(R.id.mail_button_reply);
		buttonReply.setFocusable(false);
		buttonReply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only on the selected mail. With no selection, getSelectedMail gives null
				// and the click does nothing.
				MailMessage message = listView.getSelectedMail();
				if (message != null) {
					if (listener != null) {
						listener.onReply(message);
					}
				}
			}
		});
		
		// forwards
		Button buttonForward = (Button)findViewById(R.id.mail_button_forward);
		buttonForward.setFocusable(false);
		buttonForward.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MailMessage message = listView.getSelectedMail();
				if (message != null) {
					if (listener != null) {
						listener.onForward(message);
					}
				}
			}
		});

		// deletes
		Button buttonDelete = (Button)findViewById(R.id.mail_button_delete);
		buttonDelete.setFocusable(false);
		buttonDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MailMessage message = listView.getSelectedMail();
				
				// remove from list
				listView.getMessageList().remove(message);
				// After the delete the selection is cleared, so it cannot point past the end of
				// the list or at a different message.
				listView.setSelectedPosition(-1);
				listView.refresh();
				
				// callback
				if (message != null) {
					if (listener != null) {
						listener.onDelete(message);
					}
				}
			}
		});
		
		// listen for mail selection in the list
		listView.setOnMailListener(this);
	}
	
	public MailMessageList getMessageList() {
		MailListView listView = (MailListView)findViewById(R.id.mail_message_list);
		return listView.getMessageList();
	}

	public void setMessageList(MailMessageList messages) {
		MailListView listView = (MailListView)findViewById(R.id.mail_message_list);
		listView.setMessageList(messages);
		
		// "no messages" text or list visible?
		TextView noMessagesView = (TextView)findViewById(R.id.mail_message_none);
		// messages must not be null here. An empty list hides the list view and shows the
		// no-messages text instead.
		if (messages.size() > 0) {
			listView.setVisibility(VISIBLE);
			noMessagesView.setVisibility(GONE);
			
			// select first
			listView.setSelectedPosition(0);
			
		} else {
			listView.setVisibility(GONE);
			noMessagesView.setVisibility(VISIBLE);
			
			// select none
			listView.setSelectedPosition(-1);
		}
	}

	@Override
	public void onMail(MailMessage message) {
		// Called by the list after every selection change, including the reset to -1, so a null
		// message hides the body panel.
		LinearLayout selected = (LinearLayout)findViewById(R.id.mail_message_view);
		if (message == null) {
			selected.setVisibility(GONE);
		} else {
			selected.setVisibility(VISIBLE);
			
			TextView textView = (TextView)findViewById(R.id.mail_message_text);
			textView.setText(message.getBody());
			
			Button buttonReply = (Button)findViewById(R.id.mail_button_reply);
			// Reply applies only to received mail, so the button is hidden for sent mail.
			buttonReply.setVisibility(inbox? VISIBLE : GONE);
			
			// set read
			if (listener != null && inbox && !message.isRead()) {
				message.setRead(true);
				
				MailListView listView = (MailListView)findViewById(R.id.mail_message_list);
				listView.refresh();
				
				listener.onRead(message);
			}
		}
	}
	
	public void cleanup() {
		// Clears the list's data and detaches this view, so later selections no longer reach
		// onMail.
		MailListView listView = (MailListView)findViewById(R.id.mail_message_list);
		listView.cleanup();
		listView.setOnMailListener(null);
	}

	public OnMailListener getOnMailListener() {
		return listener;
	}

	public void setOnMailListener(OnMailListener listener) {
		this.listener = listener;
	}


	/**
	 * Each callback is only ever passed a non-null message.
	 */
	public interface OnMailListener {
		public void onRead(MailMessage message);
		public void onDelete(MailMessage message);
		public void onReply(MailMessage message);
		public void onForward(MailMessage message);
	}
	
}
