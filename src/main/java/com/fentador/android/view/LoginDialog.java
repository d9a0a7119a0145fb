/*
 * Dialog with username and password fields and two buttons. onCreate builds the layout and
 * connects both buttons to the OnActionListener. The owner then reads or fills the fields through
 * the getters and setters. The dialog never dismisses itself, so the listener decides what happens
 * next.
 */
package com.fentador.android.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.vending.licensing.R;

/**
 * Asks for username and password; the owner reads them with the getters when onLogin fires.
 */
public class LoginDialog extends Dialog {

    private EditText usernameField;
    private EditText passwordField;

    /**
     * Must be set before a button is tapped, since both click handlers call it without a null
     * check.
     */
    private OnActionListener listener;

    public LoginDialog(Context context) {
        super(context);
    }

    /**
     * Fields exist only after this runs, so the getters and setters need the dialog shown first.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must contain the input and button ids looked up below, or findViewById
        // returns null.
        setContentView(R.layout.dialog_login);
        setTitle(getContext().getString(R.string.title_login));

        usernameField = (EditText)findViewById(R.id.input_username);
        passwordField = (EditText)findViewById(R.id.input_password);

        Button button = (Button)findViewById(R.id.button_login);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onLogin();
            }
        });

        Button cancel = (Button)findViewById(R.id.button_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onCancel();
            }
        });
    }

    public String getUsername() {
        // Returns the field's current text, an empty string if nothing was typed.
        return usernameField.getText().toString();
    }

    public void setUsername(String username) {
        // Overwrites whatever the user typed.
        usernameField.setText(username);
    }

    public String getPassword() {
        return passwordField.getText().toString();
    }

    public void setPassword(String password) {
        passwordField.setText(password);
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    public static interface OnActionListener {
        public void onLogin();

        public void onCancel();
    }

}
