/*
 * Collects a password, an optional email address and a set of notification preferences in a
 * dialog, and reports the user's choice through a listener. onCreate inflates the layout and
 * caches the text fields and eight checkboxes, so the getters and setters work only after the
 * dialog has been created. A caller fills the form with setPassword, setEmail and
 * setNotifications, then reads it back with the matching getters when the listener's onUpdate
 * fires. The dialog neither checks the input nor dismisses itself.
 */
package com.fentador.android.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fentador.core.control.UserUtil;
import com.android.vending.licensing.R;
import com.elvovex.lib.base.type.BitGroup;

public class AccountDialog extends Dialog {
  
  /**
   * Receives the update and cancel clicks; it is read inside the button handlers, so it has to be
   * set before either button can be pressed.
   */
  private OnActionListener listener;

  /**
   * All view fields stay null until onCreate runs and binds them from the dialog_account layout.
   */
  private EditText passwordField;
  private EditText emailField;
  private CheckBox notificationPrivateMessagesCheckbox;
  private CheckBox notificationGameStartCheckbox;
  private CheckBox notificationGameTurnCheckbox;
  private CheckBox notificationSystemUpdatesCheckbox;
  private CheckBox notificationNewsletterCheckbox;
  private CheckBox notificationTourneyCheckbox;
  private CheckBox notificationLeagueCheckbox;
  private CheckBox notificationLadderCheckbox;
  
  public AccountDialog(Context context) {
    super(context);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The content view must be set before the findViewById calls below, or every lookup returns
    // null.
    setContentView(R.layout.dialog_account);
    setTitle(getContext().getString(R.string.title_account));
    
    // set up the input fields
    passwordField = (EditText)findViewById(R.id.input_password);
    emailField = (EditText)findViewById(R.id.input_email);
    notificationPrivateMessagesCheckbox = (CheckBox)findViewById(R.id.notification_private_messages);
    notificationGameStartCheckbox = (CheckBox)findViewById(R.id.notification_game_start);
    notificationGameTurnCheckbox = (CheckBox)findViewById(R.id.notification_new_turn);
    notificationSystemUpdatesCheckbox = (CheckBox)findViewById(R.id.notification_system_updates);
    notificationNewsletterCheckbox = (CheckBox)findViewById(R.id.notification_newsletter);
    notificationTourneyCheckbox = (CheckBox)findViewById(R.id.notification_tourney);
    notificationLeagueCheckbox = (CheckBox)findViewById(R.id.notification_league);
    notificationLadderCheckbox = (CheckBox)findViewById(R.id.notification_ladder);
    
    // setup the buttons
    Button updateButton = (Button)findViewById(R.id.button_update);
    updateButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Only forwards the click; closing the dialog is left to the listener.
        listener.onUpdate();
      }
    });
    Button cancelButton = (Button)findViewById(R.id.button_cancel);
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onCancel();
      }
    });
  }
  
  public String getPassword() {
    return passwordField.getText().toString();
  }

  public void setPassword(String password) {
    passwordField.setText(password);
  }
  
  public String getEmail() {
    String email = emailField.getText().toString();
    // An empty field maps to null, the counterpart of setEmail where null clears the field, so
    // setting null and reading it back gives null again.
    if (email.equals("")) {
      return null;
    } else {
      return email;
    }
  }

  public void setEmail(String email) {
    if (email == null) {
      emailField.setText("");
    } else {
      emailField.setText(email);
    }
  }

  /**
   * Builds a fresh BitGroup on each call from the current checkbox states. The email target bit is
   * always switched on whatever the form holds, while each of the other eight bits copies one
   * checkbox, e.g. only the newsletter box checked gives email target and newsletter on and the
   * other seven off.
   */
  public BitGroup getNotifications() {
    BitGroup notifications = new BitGroup();
    notifications.setOn(UserUtil.NOTIFICATION_BIT_TARGET_EMAIL, true);
    notifications.setOn(UserUtil.NOTIFICATION_BIT_PRIVATE_MESSAGES, notificationPrivateMessagesCheckbox.isChecked());
    notifications.setOn(UserUtil.NOTIFICATION_BIT_GAME_START, notificationGameStartCheckbox.isChecked());
    notifications.setOn(UserUtil.NOTIFICATION_BIT_GAME_TURN, notificationGameTurnCheckbox.isChecked());
    notifications.setOn(UserUtil.NOTIFICATION_BIT_SYSTEM_UPDATES, notificationSystemUpdatesCheckbox.isChecked());
    notifications.setOn(UserUtil.NOTIFICATION_BIT_NEWSLETTER, notificationNewsletterCheckbox.isChecked());
    notifications.setOn(UserUtil.NOTIFICATION_BIT_TOURNEY, notificationTourneyCheckbox.isChecked());
    notifications.setOn(UserUtil.NOTIFICATION_BIT_LEAGUE, notificationLeagueCheckbox.isChecked());
    notifications.setOn(UserUtil.NOTIFICATION_BIT_LADDER, notificationLadderCheckbox.isChecked());
    return notifications;
  }

  /**
   * Sets each checkbox from its bit; the email target bit has no checkbox and is not read, and the
   * argument must not be null.
   */
  public void setNotifications(BitGroup notifications) {
    notificationPrivateMessagesCheckbox.setChecked(notifications.isOn(UserUtil.NOTIFICATION_BIT_PRIVATE_MESSAGES));
    notificationGameStartCheckbox.setChecked(notifications.isOn(UserUtil.NOTIFICATION_BIT_GAME_START));
    notificationGameTurnCheckbox.setChecked(notifications.isOn(UserUtil.NOTIFICATION_BIT_GAME_TURN));
    notificationSystemUpdatesCheckbox.setChecked(notifications.isOn(UserUtil.NOTIFICATION_BIT_SYSTEM_UPDATES));
    notificationNewsletterCheckbox.setChecked(notifications.isOn(UserUtil.NOTIFICATION_BIT_NEWSLETTER));
    notificationTourneyCheckbox.setChecked(notifications.isOn(UserUtil.NOTIFICATION_BIT_TOURNEY));
    notificationLeagueCheckbox.setChecked(notifications.isOn(UserUtil.NOTIFICATION_BIT_LEAGUE));
    notificationLadderCheckbox.setChecked(notifications.isOn(UserUtil.NOTIFICATION_BIT_LADDER));
  }

  public OnActionListener getOnActionListener() {
    return listener;
  }
  
  public void setOnActionListener(OnActionListener listener) {
    this.listener = listener;
  }
  
  /**
   * Callback for the two buttons: onUpdate for the update button, onCancel for the cancel button.
   */
  public interface OnActionListener {
    void onUpdate();
    void onCancel();  
  }

}
