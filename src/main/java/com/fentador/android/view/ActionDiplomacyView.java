/*
 * Lets the player pick a diplomatic request toward another entity, or cancelling the current
 * relation, and shows the move cost of the pick. setup must run once to build the spinner's
 * adapter and the parallel request list and to wire the buttons; display rebuilds both lists for
 * the given entity from the director's entity and its moves, then shows the panel. The two lists
 * are kept index-aligned, so the spinner position selects the request, with a null entry meaning
 * cancel relation. The buttons report to the listener and hide the panel.
 */
package com.fentador.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fentador.core.control.Director;
import com.fentador.core.control.Texter;
import com.fentador.core.model.action.DiplomacyAction;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.player.Relation;
import com.fentador.core.model.talk.DiplomacyRequest;
import com.android.vending.licensing.R;
import com.elvovex.lib.text.translate.Translator;

import java.util.ArrayList;
import java.util.List;

public class ActionDiplomacyView extends LinearLayout {
  
  private Director director;
  /**
   * Labels shown in the spinner; entry i describes entry i of diplomacyRequests.
   */
  private ArrayAdapter<CharSequence> diplomacyAdapter;
  /**
   * Requests in the same order as the adapter labels; null marks the cancel-relation entry.
   */
  private List<DiplomacyRequest> diplomacyRequests;
  private OnActionDiplomacyListener listener;
  
  public ActionDiplomacyView(Context context) {
    super(context);
  }
  
  public ActionDiplomacyView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  public void setup(final Director director, final SoundPlayer soundPlayer) {
    // remember
    this.director = director;
    
    // set up the item selector
    final Spinner diplomacySpinner = (Spinner)findViewById(R.id.game_diplomacy_request);
    diplomacyAdapter = new ArrayAdapter<CharSequence>(getContext(), android.R.layout.simple_spinner_item);
    diplomacyRequests = new ArrayList<DiplomacyRequest>();
    diplomacySpinner.setAdapter(diplomacyAdapter);
    diplomacySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // show item move cost
        String moveCostText = "";
        DiplomacyRequest request = diplomacyRequests.get(diplomacySpinner.getSelectedItemPosition());
        if (request != null) {
          // Costs are shown negated; the cancel entry uses a fixed 25 moves, the same figure
          // display checks against.
          moveCostText = Texter.movesText(-DiplomacyAction.getMoves(request));
        } else {
          moveCostText = Texter.movesText(-25);
        }
        ((TextView)findViewById(R.id.game_diplomacy_move_cost_text)).setText(moveCostText);
      }

      @Override
      public void onNothingSelected(AdapterView view) {
        // NOP
      }
    });

    // set up the buttons
    Button okButton = (Button)findViewById(R.id.game_button_diplomacy_ok);
    okButton.setFocusable(false);
    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        soundPlayer.playButtonClick();
        // A null request means the cancel-relation entry, which goes to onActionCancel instead of
        // onActionDiplomacy.
        DiplomacyRequest request = diplomacyRequests.get(diplomacySpinner.getSelectedItemPosition());
        if (request != null) {
          listener.onActionDiplomacy(true, request);
        } else {
          listener.onActionCancel(true);
        }
        setVisibility(View.GONE);
      }
    });
    Button cancelButton = (Button)findViewById(R.id.game_button_diplomacy_cancel);
    cancelButton.setFocusable(false);
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        soundPlayer.playButtonClick();
        // The cancel button picks its callback from the selected entry the same way:
        // onActionDiplomacy(false, null) for a request, onActionCancel(false) for the
        // cancel-relation entry.
        DiplomacyRequest request = diplomacyRequests.get(diplomacySpinner.getSelectedItemPosition());
        if (request != null) {
          listener.onActionDiplomacy(false, null);
        } else {
          listener.onActionCancel(false);
        }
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
  
  public void display(Entity entity) {
    if (entity != null) {
      // set up items
      final Spinner diplomacySpinner = (Spinner)findViewById(R.id.game_diplomacy_request);
      // Both lists are cleared together so their indices stay aligned.
      diplomacyAdapter.clear();
      diplomacyRequests.clear();
      int moves = director.getEntity().getMoves();
      Relation currentRelation = entity.getDiplomacy().getRelation(director.getEntity());
      // Cancelling is offered only for a cancelable relation and when at least 25 moves remain;
      // e.g. with 10 moves the entry is left out.
      if (currentRelation.isCancelable() && 25 <= moves) {
        diplomacyAdapter.add(Translator.getString("label.DiplomacyCancelRelation[i18n]: Cancel Relation"));
        diplomacyRequests.add(null); // NOTE: null stands for cancelling the relation
      }
      for (DiplomacyRequest request : DiplomacyRequest.values()) {
        // A request is skipped when it would repeat the current relation (alliance, peace, or
        // vassalization while either side of a vassal relation) or when it costs more moves than
        // the director's entity has.
        if ((request != DiplomacyRequest.ALLIANCE || currentRelation != Relation.ALLIANCE) &&
            (request != DiplomacyRequest.PEACE || currentRelation != Relation.AT_PEACE) &&
            (request != DiplomacyRequest.VASSALIZATION || currentRelation != Relation.VASSAL_MASTER) &&
            (request != DiplomacyRequest.VASSALIZATION || currentRelation != Relation.VASSAL_SLAVE) &&
            DiplomacyAction.getMoves(request) <= moves) {
          diplomacyAdapter.add(Translator.getString("label.Request[i18n]: Request") + ": " + Translator.getString(request.getText()));
          diplomacyRequests.add(request);
        }
      }
      // Resets the spinner to the first entry of the rebuilt list.
      diplomacySpinner.setSelection(0);
      
      // open/show the window
      setVisibility(View.VISIBLE);
      
    } else {
      // hide/close the window
      setVisibility(View.GONE);
    }
    
  }
  
  public OnActionDiplomacyListener getOnActionDiplomacyListener() {
    return listener;
  }
  
  public void setOnActionDiplomacyListener(OnActionDiplomacyListener listener) {
    this.listener = listener;
  }

  /**
   * onActionDiplomacy carries a chosen request, onActionCancel is used when the cancel-relation
   * entry is selected, and ok tells which button was pressed.
   */
  public interface OnActionDiplomacyListener {
    void onActionDiplomacy(boolean ok, DiplomacyRequest request);
    void onActionCancel(boolean ok);
  }
}
