/*
 * Lets the player write a text message to another entity at a fixed one-move cost, and passes the
 * text or a cancel to a listener. setup shows the cost and wires the buttons; display clears the
 * input and shows the panel, or hides it on null. Both buttons notify the listener first, then
 * hide the panel and the soft keyboard.
 */
package com.fentador.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentador.core.control.Director;
import com.fentador.core.control.Texter;
import com.fentador.core.model.player.Entity;
import com.android.vending.licensing.R;

public class ActionMessageView extends LinearLayout {
  
  private OnActionMessageListener listener;
  
  public ActionMessageView(Context context) {
    super(context);
  }
  
  public ActionMessageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  public void setup(final Director director, final SoundPlayer soundPlayer) {
    // set up move cost of action
    ((TextView)findViewById(R.id.game_message_move_cost_text)).setText(Texter.movesText(-1));
    
    // set up the button actions
    Button okButton = (Button)findViewById(R.id.game_button_message_ok);
    okButton.setFocusable(false);
    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        soundPlayer.playButtonClick();
        EditText messageBox = (EditText)findViewById(R.id.game_message_text_input);
        // The text is sent as typed; an empty field gives an empty string, not null.
        String message = messageBox.getText().toString();
        listener.onActionMessage(true, message);
        setVisibility(View.GONE);
        
        // close the keyboard
        InputMethodManager mgr = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The input's window token tells the input method manager which window's keyboard to hide;
        // flag 0 asks for no special behaviour.
        mgr.hideSoftInputFromWindow(messageBox.getWindowToken(), 0);
      }
    });
    Button cancelButton = (Button)findViewById(R.id.game_button_message_cancel);
    cancelButton.setFocusable(false);
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        soundPlayer.playButtonClick();
        // Cancel sends a null message, which a listener can tell apart from an empty message sent
        // with OK.
        listener.onActionMessage(false, null);
        setVisibility(View.GONE);

        // close the keyboard
        EditText messageBox = (EditText)findViewById(R.id.game_message_text_input);
        InputMethodManager mgr = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(messageBox.getWindowToken(), 0);
      }
    });
    
    // set up touch events for the buttons (to make buttons operate across the screen)
    setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // consume all actions (even the move ones) so no other component gets it
        return true;
      }
    });
  }
  
  public void display(Entity entity) {
    if (entity != null) {
      // update text field
      ((EditText)findViewById(R.id.game_message_text_input)).setText("");
      
      // open/show the window
      setVisibility(View.VISIBLE);
      
    } else {
      // hide/close the window
      setVisibility(View.GONE);
    }
    
  }
  
  public OnActionMessageListener getOnActionMessageListener() {
    return listener;
  }
  
  public void setOnActionMessageListener(OnActionMessageListener listener) {
    this.listener = listener;
  }

  public interface OnActionMessageListener {
    void onActionMessage(boolean ok, String message);
  }

}
