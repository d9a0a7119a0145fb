/*
 * Asks the player to confirm building a fortification or a tower, showing its money and move cost,
 * and passes the answer to a listener. setup must run first to store the director and wire the
 * buttons; display then fills the texts for a building and shows the panel, or hides it on null.
 * Either button reports the building last displayed and then hides the panel.
 */
package com.fentador.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentador.core.control.Director;
import com.fentador.core.control.Texter;
import com.fentador.core.model.world.Building;
import com.android.vending.licensing.R;

public class ActionBuildView extends LinearLayout {
  
  private Director director;
  /**
   * The building last passed to display, handed back to the listener by both buttons.
   */
  private Building building;
  private OnActionBuildListener listener;
  
  public ActionBuildView(Context context) {
    super(context);
  }
  
  public ActionBuildView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  public void setup(final Director director, final SoundPlayer soundPlayer) {
    // remember
    this.director = director;
    
    // setup buttons actions
    Button okButton = (Button)findViewById(R.id.game_button_build_yes);
    // Not focusable, so the buttons cannot take focus away from other views.
    okButton.setFocusable(false);
    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        soundPlayer.playBuildSound();
        listener.onActionBuild(true, building);
        setVisibility(View.GONE);
      }
    });
    Button cancelButton = (Button)findViewById(R.id.game_button_build_no);
    cancelButton.setFocusable(false);
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        soundPlayer.playButtonClick();
        listener.onActionBuild(false, building);
        setVisibility(View.GONE);
      }
    });
    
    // set up touch events for the buttons (to make buttons operate across screen)
    setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // consume all actions (even the move ones) so no other component gets it
        return true;
      }
    });
  }
  
  public void display(Building building) {
    this.building = building;
    if (building != null) {
      // set up question text
      String buildQuery = "";
      long moneyCost = 0;
      int moves = 0;
      // Move costs are fixed here, 5 for a fortification and 3 for a tower, while money costs come
      // from the world market. Any other building leaves an empty query, zero money and zero
      // moves.
      if (building == Building.FORTIFICATION) {
        buildQuery = getResources().getString(R.string.order_fortify_province_query);
        moneyCost = director.getWorld().getMarket().getFortifyCost();
        moves = 5;
      } else if (building == Building.TOWER) {
        // set up tower specific text
        buildQuery = getResources().getString(R.string.order_build_tower_query);
        moneyCost = director.getWorld().getMarket().getTowerCost();
        moves = 3;
      }
      ((TextView)findViewById(R.id.game_view_build_text)).setText(buildQuery + " " + Texter.moneyText(moneyCost));
      
      // set move cost of the action
      ((TextView)findViewById(R.id.game_build_move_cost_text)).setText(Texter.movesText(-moves));
      
      // open/show the window
      setVisibility(View.VISIBLE);
      
    } else {
      // hide/close the window
      setVisibility(View.GONE);
    }
    
  }
  
  public OnActionBuildListener getOnActionBuildListener() {
    return listener;
  }
  
  public void setOnActionBuildListener(OnActionBuildListener listener) {
    this.listener = listener;
  }

  public interface OnActionBuildListener {
    void onActionBuild(boolean ok, Building building);
  }

}
