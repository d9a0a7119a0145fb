/*
 * A compose dialog that sends mail to a named user and hands a local copy of the sent message back
 * to its listener. display shows the dialog first, which runs onCreate and inflates the layout,
 * and only then fills the recipient, subject and body fields. On send, the recipient name is
 * looked up through the app's user manager and the mail manager sends the message. A new unread
 * MailMessage with the current time and the user manager's own account as sender then goes to
 * onSend before the dialog closes. Unknown recipients, and any exception raised while sending, are
 * shown in an alert and leave the dialog open.
 */
package com.fentador.android.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fentador.android.version.online.MainApp;
import com.android.vending.licensing.R;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.comm.mail.control.MailManager;
import com.elvovex.lib.comm.mail.model.MailMessage;
import com.elvovex.lib.role.user.control.UserManager;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.text.translate.Translator;

public class MailSendDialog extends Dialog {
	
	/**
	 * Must be set before the send button is used, because onSend is called without a null check.
	 */
	private OnActionListener listener;
	
	/**
	 * Private; instances are created only through display.
	 */
	private MailSendDialog(Context context) {
		super(context);
	}
	
	/**
	 * Returns the dialog already showing with its fields filled, so the caller can attach a
	 * listener.
	 */
	public static MailSendDialog display(Context context, String recipient, String subject, String body) {
		MailSendDialog dialog = new MailSendDialog(context);
		
		// show first so the content view exists
		dialog.show();
		
		EditText recipientField = (EditText)dialog.findViewById(R.id.input_recipient);
		recipientField.setText(recipient);

		EditText subjectField = (EditText)dialog.findViewById(R.id.input_subject);
		subjectField.setText(subject);
		
		EditText messageField = (EditText)dialog.findViewById(R.id.input_message);
		messageField.setText(body);

		return dialog;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_mail_send);
		setTitle(getContext().getString(R.string.title_send_mail));
        
        // sender & message
        final EditText recipientField = (EditText)findViewById(R.id.input_recipient);
        final EditText subjectField = (EditText)findViewById(R.id.input_subject);
        final EditText messageField = (EditText)findViewById(R.id.input_message);
        
        // handle action
        Button button = (Button)findViewById(R.id.button_action);
        button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
			        // get context, user manager & selected account
					MainApp app = ((MainApp)getContext().getApplicationContext());
					UserManager userManager = app.getCoordinator().getUserManager();
					// The typed name is resolved to an account; null means no such user.
					Account recipient = userManager.getAccount(recipientField.getText().toString());
					String subject = subjectField.getText().toString();
					String body = messageField.getText().toString();
					
					if (recipient != null) {
						// get mail manager
						MailManager mailManager = app.getCoordinator().getMailManager();
			
						// send message through mail manager
						mailManager.sendMessage(recipient, subject, body);
						
						MailMessage mailMessage = new MailMessage();
						mailMessage.setDateTime(new DateTime());
						mailMessage.setRead(false);
						mailMessage.setSender(userManager.getAccount());
						mailMessage.setRecipient(recipient);
						mailMessage.setSubject(subject);
						mailMessage.setBody(body);
						
						listener.onSend(mailMessage);
						
						dismiss();
					} else {
						// not found
			            new AlertDialog.Builder(getContext())
				        	.setTitle(R.string.error_title)
				        	.setMessage(R.string.error_text_user_not_found)
				        	.setPositiveButton(R.string.button_ok_text, new DialogInterface.OnClickListener() {
			        		public void onClick(DialogInterface dialog, int whichButton) {
			        		}})
			        	.show();
					}
					
				} catch (Exception e) {
					// didn't work - alert
					new AlertDialog.Builder(getContext())
						.setTitle(R.string.error_title)
						.setMessage(Translator.getString(e.getMessage()))
						.setPositiveButton(R.string.button_ok_text, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						})
						.show();
				}
			}
        });
        
        // handle cancel
        Button buttonCancel = (Button)findViewById(R.id.button_cancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes without sending and without calling the listener.
				dismiss();
			}
        });
    }
	
	public OnActionListener getOnActionListener() {
		return listener;
	}
	
	public void setOnActionListener(OnActionListener listener) {
		this.listener = listener;
	}

	public interface OnActionListener {
		public void onSend(MailMessage sentMessage);
	}
	
	
}
