/*
 * Lets the player choose with a slider how many military units to disband in a province, and
 * confirms or cancels through a listener. setup shows the fixed one-move cost and wires the
 * buttons; display sizes the slider to the province's military and shows the panel, or hides it on
 * null. The slider's progress is the amount sent on OK.
 */
package com.fentador.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentador.core.control.Director;
import com.fentador.core.control.Texter;
import com.fentador.core.model.world.Province;
import com.android.vending.licensing.R;

public class ActionDisbandView extends LinearLayout {
  
  private OnActionDisbandListener listener;
  
  public ActionDisbandView(Context context) {
    super(context);
  }
  
  public ActionDisbandView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  public void setup(final Director director, final SoundPlayer soundPlayer) {
    // set up move cost of action
    ((TextView)findViewById(R.id.game_disband_move_cost_text)).setText(Texter.movesText(-1));
    
    // set up the buttons
    Button okButton = (Button)findViewById(R.id.game_button_disband_ok);
    okButton.setFocusable(false);
    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        soundPlayer.playButtonClick();
        SeekBar disbandSeekBar = (SeekBar)findViewById(R.id.game_disband_units_seekbar);
        // The slider runs from 0 to the province's military as set in display, so the amount stays
        // in that range.
        int military = disbandSeekBar.getProgress();
        listener.onActionDisband(true, military);
        setVisibility(View.GONE);
      }
    });
    Button cancelButton = (Button)findViewById(R.id.game_button_disband_cancel);
    cancelButton.setFocusable(false);
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        soundPlayer.playButtonClick();
        // Cancel reports an amount of 0 along with ok false.
        listener.onActionDisband(false, 0);
        setVisibility(View.GONE);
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
  
  public void display(Province province) {
    if (province != null) {
      // update slider
      SeekBar disbandSeekBar = (SeekBar)findViewById(R.id.game_disband_units_seekbar);
      // The change listener is replaced on every display call; it keeps the unit count label in
      // step with the slider.
      disbandSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          int military = seekBar.getProgress();
          TextView unitCountText = (TextView)findViewById(R.id.game_disband_units_count_text);
          unitCountText.setText(getResources().getString(R.string.label_units) + ": " + military);
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
          // ignore
        }
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          // ignore
        }
      });

      // update values (range between)
      int max = province.getMilitary();
      disbandSeekBar.setMax(max); 
      disbandSeekBar.setProgress(max/2);
      
      // open/show the window
      setVisibility(View.VISIBLE);
      
    } else {
      // hide/close the window
      setVisibility(View.GONE);
    }
    
  }
  
  public OnActionDisbandListener getOnActionDisbandListener() {
    return listener;
  }
  
  public void setOnActionDisbandListener(OnActionDisbandListener listener) {
    this.listener = listener;
  }

  public interface OnActionDisbandListener {
    void onActionDisband(boolean ok, int militaryAmount);
  }

}
