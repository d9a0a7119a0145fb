/*
 * Dialog that collects a username. onCreate inflates the layout, binds the input field and sends
 * both buttons to the single OnActionListener. Because the field is only looked up in onCreate,
 * getUsername and setUsername work only once the dialog has been created. A listener must be set
 * before either button is pressed.
 */
package com.fentador.android.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.vending.licensing.R;

public class UserAddDialog extends Dialog {

    private EditText usernameField;

    private OnActionListener listener;

    public UserAddDialog(Context context) {
        super(context);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_user_add);
        setTitle(getContext().getString(R.string.title_add_user));

        usernameField = (EditText)findViewById(R.id.input_username);

        Button button = (Button)findViewById(R.id.button_action);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog neither reads the name nor dismisses itself here; the listener does
                // both as it sees fit.
                listener.onAction();
            }
        });

        // cancel button
        Button cancel = (Button)findViewById(R.id.button_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // exit...
                listener.onCancel();
            }
        });
    }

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

    /**
     * onAction fires for the action button and onCancel for the cancel button.
     */
    public static interface OnActionListener {
        public void onAction();

        public void onCancel();
    }

}
