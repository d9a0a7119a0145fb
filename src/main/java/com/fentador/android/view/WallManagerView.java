/*
 * Panel for reading and posting wall messages. setup stores the WallManager, prepares the inner
 * WallListView and wires the post button. refresh() loads messages from the manager, and
 * refresh(list) switches between the list and a "none" label. Posting sends the text through the
 * manager, prepends the returned message locally, clears the input, redraws and hides the
 * keyboard; WallException and IOException both end in the same error alert. cleanup releases the
 * references.
 */
package com.fentador.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.licensing.R;
import com.elvovex.lib.comm.wall.control.WallException;
import com.elvovex.lib.comm.wall.control.WallManager;
import com.elvovex.lib.comm.wall.model.WallMessage;
import com.elvovex.lib.comm.wall.model.WallMessageList;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WallManagerView extends LinearLayout {
	
	private static Logger logger = Logger.getLogger("com.fentador.android");
	
	private WallManager manager;
	
	/**
	 * Last loaded list, held by the list view too; null until the first successful refresh().
	 */
	private WallMessageList messages;
	
	public WallManagerView(Context context) {
		super(context);
	}

	public WallManagerView(Context context, AttributeSet attributes) {
		super(context, attributes);
	}
	
	/**
	 * Same as the three-argument form, with no click sound.
	 */
	public void setup(final WallManager manager, final Bitmap userIcon) {
		setup(manager, userIcon, null);
	}

	/**
	 * Must run before refresh or posting, since both use manager.
	 */
	public void setup(final WallManager manager, final Bitmap userIcon, final SoundPlayer soundPlayer) {
		this.manager = manager;
		
		// list setup
		WallListView listView = (WallListView)findViewById(R.id.wall_post_list);
		listView.setup(userIcon);

		// button management
		Button postButton = (Button)findViewById(R.id.wall_post_button);
		postButton.setFocusable(false);
		postButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// click sound effect
	    		if (soundPlayer != null) soundPlayer.playButtonClick();
	    		
				EditText messageField = (EditText)findViewById(R.id.wall_post_text);
				String text = messageField.getText().toString();
				try {
					// append online
					WallMessage message;
					try {
						message = manager.appendMessage(text);
					} catch (WallException e) {
						// Rethrown as IOException so one catch below shows the same alert for wall
						// and connection errors.
						throw new IOException(e.getMessage());
					}
					// perform locally:
					if (messages != null) messages.add(0, message);
		    		
					// clear text
					messageField.setText("");
		    		
					// refresh for effect
					if (messages != null) refresh(messages); else refresh();

					// hide SIP
					InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					// Hides the soft keyboard using the message field's window token.
					imm.hideSoftInputFromWindow(messageField.getWindowToken(), 0);
				} catch (IOException e) {
					new AlertDialog.Builder(getContext())
					.setTitle(R.string.error_title)
					.setMessage(R.string.error_text_connection)
					.setPositiveButton(R.string.button_ok_text, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// nothing...
						}
					})
					.show();
				}
			}
		});
	}

	public void refresh() {
		try {
			// On IOException the previous list and display stay as they were, and the failure is
			// only logged.
			messages = new WallMessageList(manager.getMessageList(0, 32));
			refresh(messages);
		} catch (IOException e) {
			logger.log(Level.WARNING, "Error loading wall messages.", e);
		}
	}

	private void refresh(WallMessageList messages) {
		WallListView listView = (WallListView)findViewById(R.id.wall_post_list);
		TextView postLabel = (TextView)findViewById(R.id.wall_post_none);
		// An empty list shows the "none" label and does not pass the list to the list view.
		if (messages.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			postLabel.setVisibility(View.GONE);
			((WallListView)findViewById(R.id.wall_post_list)).refresh(messages);
		} else {
			listView.setVisibility(View.GONE);
			postLabel.setVisibility(View.VISIBLE);
		}
		invalidate();
	}

	/**
	 * setup must run again before refresh or posting, since manager is cleared.
	 */
	public void cleanup() {
		this.manager = null;
		this.messages = null;
		
		// clean up wall post
		((WallListView)findViewById(R.id.wall_post_list)).cleanup();
	}
	
}
