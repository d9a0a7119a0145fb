/*
 * Lets the player read the selected notice and act on it: replying to messages and accepting or
 * declining inquiries. setup needs a layout holding the list, the buttons and the detail panels.
 * It wires the list, makes each button act on the list's current selection, and registers itself
 * for selection changes. display switches between the list and the empty-list text and picks the
 * first notice. onNotice shows only the panels that fit the selected notice and marks it read; the
 * buttons reselect the same row afterwards so it runs again.
 */
package com.fentador.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentador.core.control.Director;
import com.fentador.core.control.Texter;
import com.fentador.core.model.action.ActionList;
import com.fentador.core.model.action.InquiryAction;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.talk.Inquiry;
import com.fentador.core.model.talk.Message;
import com.fentador.core.model.talk.Notice;
import com.android.vending.licensing.R;

/*
 * View listing the notices and handling replies to them.
 * 
 */
public class NoticeManagerView extends LinearLayout implements NoticeListView.OnNoticeListener {

	private Director director;
	
	public NoticeManagerView(Context context) {
		super(context);
	}
	
	public NoticeManagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setup(final Director director, ItemResource itemResource, FlagResource flagResource, final SoundPlayer soundPlayer) {
		this.director = director;
			
		// setup message list
        final NoticeListView listView = ((NoticeListView)findViewById(R.id.game_view_message_list));
		listView.setup(director, itemResource, flagResource);
        ((TextView)findViewById(R.id.game_message_reply_cost_text)).setText(Texter.movesText(-1));
        
        // setup responding button
        Button b1 = (Button)this.findViewById(R.id.game_button_reply);
        b1.setFocusable(false);
        b1.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
            	// The reply button does nothing when no notice is selected.
            	Notice notice = listView.getSelectedNotice();
            	if (notice != null) {
            		soundPlayer.playButtonClick();
            		
            		EditText editMessage = (EditText)findViewById(R.id.game_message_answer);
            		String message = editMessage.getText().toString();
            		Entity recipient = notice.getSender();
            		
                    // The reply goes to the sender of the selected notice, with the typed text.
                    director.enterMessage(recipient, message);
            		// Selecting the same row again rebuilds the detail panel via onNotice, which
            		// for a message from someone else also empties the answer field.
            		listView.setSelectedPosition(listView.getSelectedPosition()); // refresh
            		
                    // hide keyboard if it's up
                    InputMethodManager in = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(editMessage.getWindowToken(), 0);
            	}
            }
        });
        
        // setup accept button
        Button b2 = (Button)this.findViewById(R.id.game_button_accept);
        b2.setFocusable(false);
        b2.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
            	Notice notice = listView.getSelectedNotice();
            	if (notice != null) {
            		soundPlayer.playButtonClick();
            		
            		// Requires the selected notice to be an Inquiry.
            		Inquiry inquiry = (Inquiry)notice;
                    // True accepts the inquiry; the decline button passes false.
                    director.enterInquiry(inquiry, true);
            		listView.setSelectedPosition(listView.getSelectedPosition()); // refresh
            	}
            }
        });
        
        // setup decline button
        Button b3 = (Button)this.findViewById(R.id.game_button_decline);
        b3.setFocusable(false);
        b3.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
            	Notice notice = listView.getSelectedNotice();
            	if (notice != null) {
            		soundPlayer.playButtonClick();
            		
            		Inquiry inquiry = (Inquiry)notice;
                    director.enterInquiry(inquiry, false);
            		listView.setSelectedPosition(listView.getSelectedPosition()); // refresh
            	}
            }
        });
        
        // listen to changes to the list
        listView.setOnNoticeListener(this);
	}

	public void display() {
        final NoticeListView listView = (NoticeListView)findViewById(R.id.game_view_message_list);
        final TextView noMessagesView = (TextView)findViewById(R.id.game_view_message_none);
        
        // With notices, row 0 becomes the selection; otherwise -1 clears it and onNotice hides the
        // detail panels.
        if (director.getEntity().getNoticeList().size() > 0) {
			// don't show the no messages overlay view
        	listView.setVisibility(View.VISIBLE);
			noMessagesView.setVisibility(View.GONE);
			
			// make first message (if any) active
			listView.setSelectedPosition(0); // 0 == first message
        } else {
			// show the no messages overlay view
        	listView.setVisibility(View.GONE);
			noMessagesView.setVisibility(View.VISIBLE);
			
			// no message are active
			listView.setSelectedPosition(-1); // -1 == none
        }
	}
	
	public void onNotice(Notice notice) {
        LinearLayout message = (LinearLayout)findViewById(R.id.game_view_message_detail);
        EditText answer = (EditText)findViewById(R.id.game_message_answer);
        LinearLayout messageReply = (LinearLayout)findViewById(R.id.game_message_reply);
        LinearLayout inquiryReply = (LinearLayout)findViewById(R.id.game_inquiry_reply);
        
    	// No selection: hide the detail and every reply control.
    	if (notice == null) {
    		message.setVisibility(View.GONE);
    		answer.setVisibility(View.GONE);
    		messageReply.setVisibility(View.GONE);
    		inquiryReply.setVisibility(View.GONE);
    	} else {
    		message.setVisibility(View.VISIBLE);
    		
    		TextView text = (TextView)findViewById(R.id.game_view_message_text);
    		text.setText(notice.getText());
    		
    		if (notice instanceof Message) {
    			Message mess = (Message)notice;
    			// Identity check against the current entity: your own messages get no reply box.
    			if (mess.getSender() == director.getEntity()) {
    	    		// current player sent message, don't show options to reply
    				answer.setVisibility(View.GONE);
    	    		messageReply.setVisibility(View.GONE);
    			} else {
    	            answer.setText("");
    				answer.setVisibility(View.VISIBLE);
    				messageReply.setVisibility(View.VISIBLE);
    			}
        		inquiryReply.setVisibility(View.GONE);
    		} else if (notice instanceof Inquiry) {
    			answer.setVisibility(View.GONE);
        		messageReply.setVisibility(View.GONE);
        		
        		boolean replied = false;
                // An inquiry counts as answered when any action already entered resolves to this
                // same inquiry object; then the accept and decline buttons stay hidden so it is
                // not answered twice.
                ActionList actions = director.actions();
                for (int i = 0; i < actions.size(); i++) {
               		if (actions.get(i) instanceof InquiryAction) {
               			InquiryAction action = (InquiryAction)actions.get(i);
               			if (action.getInquiry(director.getWorld()) == notice) {
               				replied = true;
               			}
               		}
                }
                
                inquiryReply.setVisibility(replied ? View.GONE : View.VISIBLE);
    		}
    		
    		// mark notice as read
    		director.markRead(notice);
    	}
	}
	
	public void cleanup() {
		NoticeListView listView = (NoticeListView)findViewById(R.id.game_view_message_list);
		// Detaches the list from the director and drops this view as its listener.
		listView.cleanup();
		listView.setOnNoticeListener(null);
	}
	
}
