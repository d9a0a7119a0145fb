/*
 * Collects registration input in a dialog built from the dialog_register layout. onCreate finds
 * the three input fields and wires the register and cancel buttons to the listener. The owner then
 * reads the typed values through the getters. The fields exist only after onCreate has run, so
 * calling a getter before the dialog is created throws a NullPointerException. A listener must be
 * set before either button is clicked, since both click handlers call it without a null check.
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
 * Asks for username, password and an optional email; the owner reads them with the getters when
 * onRegister fires.
 */
public class RegisterDialog extends Dialog {

    /**
     * These stay null until onCreate looks them up in the inflated layout.
     */
    private EditText usernameField;
    private EditText passwordField;
    private EditText emailField;

    /**
     * Receives both button clicks; the dialog neither closes itself nor reads the fields when one
     * is pressed.
     */
    private OnActionListener listener;

    public RegisterDialog(Context context) {
        super(context);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_register);
        setTitle(getContext().getString(R.string.title_register));

        usernameField = (EditText)findViewById(R.id.input_username);
        passwordField = (EditText)findViewById(R.id.input_password);
        emailField = (EditText)findViewById(R.id.input_email);

        Button button = (Button)findViewById(R.id.button_register);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog does not check the input here; the listener decides what an empty
                // username or password means.
                listener.onRegister();
            }
        });

        Button cancel = (Button)findViewById(R.id.button_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onCancel();
            }
        });
    }

    /**
     * Returns the text exactly as typed, so an empty field gives an empty string rather than null.
     */
    public String getUsername() {
        return usernameField.getText().toString();
    }

    public String getPassword() {
        return passwordField.getText().toString();
    }

    /**
     * The email is optional: an empty field comes back as null.
     */
    public String getEmail() {
        String email = emailField.getText().toString();
        // Only a completely empty field becomes null; a field holding just spaces is returned
        // unchanged.
        return email.equals("") ? null : email;
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    public static interface OnActionListener {
        public void onRegister();

        public void onCancel();
    }

}
