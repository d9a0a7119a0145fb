/*
 * A dialog that asks for a username and passes the action and cancel buttons to a single listener.
 * The layout and views are built in onCreate, so getUsername and setUsername work only after the
 * dialog has been created. A listener must be set before either button is clicked; the dialog
 * neither dismisses itself nor checks the input, leaving both to the listener.
 */
package com.fentador.android.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fentador.android.version.online.R;

public class FriendAddDialog extends Dialog {

	private EditText usernameField;
	
	private OnActionListener listener;
	
	public FriendAddDialog(Context context) {
		super(context);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// set content
    	setContentView(R.layout.dialog_friend_add);
    	setTitle(getContext().getString(R.string.title_add_friend));

    	// get views
    	usernameField = (EditText)findViewById(R.id.input_username);

    	// action
		Button actionButton = (Button)findViewById(R.id.button_action);
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener reads the entered name through getUsername and decides whether to
				// close the dialog.
				listener.onAction();
			}
		});

		// cancel
    	Button cancelButton = (Button)findViewById(R.id.button_cancel);
    	cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCancel();
			}
		});
	}
	
	/**
	 * Returns the field's current text, which may be empty.
	 */
	public String getUsername() {
		return usernameField.getText().toString();
	}

	public void setUsername(String username) {
		usernameField.setText(username);
	}

	public OnActionListener getOnActionListener() {
		return listener;
	}
	
	public void setOnActionListener(OnActionListener listener) {
		this.listener = listener;
	}
	
	public interface OnActionListener {

		public void onAction();

		public void onCancel();

	}

}
