/*
 * Dialog with one e-mail field and two buttons. onCreate builds the layout and connects both
 * buttons to the OnActionListener, and the owner reads the field with getEmail. The dialog never
 * dismisses itself.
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
 * Asks for the email address whose password is to be sent; the owner reads it with getEmail when
 * onRetrieve fires.
 */
public class PasswordDialog extends Dialog {

    private EditText emailField;

    /**
     * Must be set before a button is tapped, since both click handlers call it without a null
     * check.
     */
    private OnActionListener listener;

    public PasswordDialog(Context context) {
        super(context);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_password);
        setTitle(getContext().getString(R.string.title_retrieve_password));

        // The field exists only after onCreate, so getEmail throws NullPointerException if called
        // before the dialog has been created.
        emailField = (EditText)findViewById(R.id.input_email);

        Button button = (Button)findViewById(R.id.button_retrieve);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onRetrieve();
            }
        });

        Button cancel = (Button)findViewById(R.id.button_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onCancel();
            }
        });
    }

    public String getEmail() {
        // Returns the text as typed, with no check that it is an e-mail address.
        return emailField.getText().toString();
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    public static interface OnActionListener {
        public void onRetrieve();

        public void onCancel();
    }

}
