/*
 * Shows games from the mobile realm that the user can pick to join, with a stored filter to narrow
 * the list and a button that opens chat. On each resume the app session is checked, then an
 * AndroidWorker fetches and sorts the games from the realm's ModeManager and passes them to show,
 * which keeps them in games and calls filter. filter reads the BitGroup held on MainApp, builds
 * the visible subset and pushes it to joinListView; the filter dialog writes that same BitGroup
 * and then calls filter again. Choosing a game closes this screen and starts MultiSelectActivity
 * with the realm and game ids.
 */
package com.fentador.android.version.online;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fentador.android.control.Settings;
import com.fentador.android.view.AndroidWorker;
import com.fentador.android.view.FilterDialog;
import com.fentador.android.view.JoinListView;
import com.fentador.core.control.GameUtil;
import com.fentador.core.control.Realm;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.model.GameFilter;
import com.elvovex.lib.play.game.model.GameList;
import com.elvovex.lib.play.mode.control.ModeManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MultiJoinActivity extends Activity implements JoinListView.OnGameListener {

	private static Logger logger = Logger.getLogger("com.fentador.android");
	
	/**
	 * Set to the mobile realm in onCreate; it picks the ModeManager for loading and is passed on
	 * as an extra in onGame.
	 */
	private long realmId;
	
	private TextView filterActiveView;
	/**
	 * Full sorted list from the last successful load; stays null until the first load returns,
	 * which is how filter knows to do nothing before then.
	 */
	private GameList games;
	private JoinListView joinListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Settings.isFullScreen(this)) getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// layout
		setContentView(R.layout.activity_multi_join);
				
		realmId = Realm.MOBILE.getId();
		
		// join list view
		joinListView = (JoinListView)findViewById(R.id.join_list);
		// setup runs before the listener is attached and before filter can send any update to the
		// view.
		joinListView.setup();
		joinListView.setOnGameListener(this);
		
		filterActiveView = (TextView)findViewById(R.id.filter_active);
		
        // filter button listener
        Button filterButton = (Button)findViewById(R.id.button_filter);
        filterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final FilterDialog filterDialog = new FilterDialog(MultiJoinActivity.this);
				filterDialog.setOnActionListener(new FilterDialog.OnActionListener() {
					@Override
					public void onFilter() {
						filterDialog.dismiss();
						// The chosen filter is kept on MainApp, so it outlives this screen and is
						// exactly what filter() reads.
						MainApp app = (MainApp)getApplicationContext();
						app.setFilter(filterDialog.getFilter());
						filter();
					}
					
					@Override
					public void onCancel() {
						filterDialog.dismiss();
					}
				});
				filterDialog.show();
				// The dialog is shown first and only then given the stored filter; if that throws,
				// the error is logged and the dialog keeps its own starting state.
				try {
					MainApp app = (MainApp)getApplicationContext();
					filterDialog.setFilter(app.getFilter());
				} catch (Exception e) {
					logger.log(Level.WARNING, "Error obtaining data.", e);
				}
			}        	
        });

        // chat button listener
        Button chatButton = (Button)findViewById(R.id.button_chat);
        chatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MultiJoinActivity.this, MultiChatActivity.class));
			}
        });
	}
		
	public void onGame(Game game) {
		// This screen finishes before the next one starts, so going back from MultiSelectActivity
		// does not return here.
		finish();
		// move to the next activity
		Intent intent = new Intent(this, MultiSelectActivity.class);
		// Both extra keys are the package name of MultiSelectActivity plus a suffix; the realm id
		// goes under the Manager key and the chosen game's id under the Game key.
		intent.putExtra(MultiSelectActivity.class.getPackage().getName() + ".Manager", realmId);
		intent.putExtra(MultiSelectActivity.class.getPackage().getName() + ".Game", game.getId());
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// validate that out session is still valid
        if (!((MainApp)getApplicationContext()).isValid()) finish();
        else {
        	// The list is reloaded in a worker on every resume: work runs the fetch and sort, and
        	// show receives whatever work returns.
        	AndroidWorker worker = new AndroidWorker(this) {
				@Override
				public Object work() throws Exception {
					// get data from the game manager
					MainApp app = (MainApp)getApplicationContext();
					ModeManager manager = app.getCoordinator().getModeManager(realmId);
					GameFilter filter = new GameFilter();
					// The user's own account is set as the exclusion; the mask and the set both
					// name the closed and ended condition bits, the mask turning them on and the
					// set turning them off.
					filter.setExclusion(manager.getAccount());
					BitGroup conditionMask = new BitGroup();
					conditionMask.setOn(GameUtil.CONDITION_BIT_CLOSED, true);
					conditionMask.setOn(GameUtil.CONDITION_BIT_ENDED, true);
					filter.setConditionMask(conditionMask);
					BitGroup conditionSet = new BitGroup();
					conditionSet.setOn(GameUtil.CONDITION_BIT_CLOSED, false);
					conditionSet.setOn(GameUtil.CONDITION_BIT_ENDED, false);
					filter.setConditionSet(conditionSet);
					
					// Requests all matching games, from offset 0 with Integer.MAX_VALUE as the
					// count.
					GameList list = manager.getGameList(filter, 0, Integer.MAX_VALUE);
					
		            // Order is fewer turns first, then shorter turn time, then more players first;
		            // for example, two games both at turn 2 with turn time 600 and 3 versus 5
		            // players put the 5-player game ahead.
		            Collections.sort(list, new Comparator<Game>() {
						@Override
						public int compare(Game game1, Game game2) {
							// compare by turn
							int i;
							int turn1 = GameUtil.getTurn(game1);
							int turn2 = GameUtil.getTurn(game2);
							if (turn1 < turn2) {
								i = -1;
							} else if (turn1 > turn2) {
								i = 1;
							} else {
								// compare by turn time
								int turntime1 = GameUtil.getTurnTime(game1);
								int turntime2 = GameUtil.getTurnTime(game2);
								if (turntime1 < turntime2) {
									i = -1;
								} else if (turntime1 > turntime2) {
									i = 1;
								} else {
									// compare by player count
									long players1 = game1.getPlayers();
									long players2 = game2.getPlayers();
									if (players1 < players2) {
										i = 1;
									} else if (players1 > players2) {
										i = -1;
									} else {
										// no difference
										i = 0;
									}
								}
							}
							return i;
						}
		    		});

		            return list;
				}

				@Override
				public void show(Object object) {
					games = (GameList)object;
					filter();
				}				
				
				// A failed load leaves games and the shown list as they were.
				@Override
				public void onError() {
					// ignore
				}
			};
			worker.start();
        }
	}
	
	/**
	 * Does nothing until games are loaded; a filter chosen before the first load completes is
	 * applied when that load shows its result.
	 */
	private void filter() {
		if (games == null) return;
		GameList filtered = new GameList();
		
		MainApp app = (MainApp)getApplicationContext();
		BitGroup filterBitGroup = app.getFilter();
		
		// With no stored filter, every loaded game is shown and the filter-active label is hidden.
		if (filterBitGroup != null) {
			for (int i = 0; i < games.size(); i++) {
				Game game = games.get(i);
				
				// filter
				int turn = GameUtil.getTurn(game);
				// A game is dropped when it falls in a category whose bit is off: turn 0 needs
				// NOT_STARTED, turn above 0 needs RUNNING, turn time under 3600 needs
				// LESS_THAN_1_HOUR, and over 3600 needs MORE_THAN_1_HOUR. A game at turn 0 with
				// turn time 1800 therefore needs both NOT_STARTED and LESS_THAN_1_HOUR, while a
				// turn time of exactly 3600 passes both time clauses and a negative turn passes
				// both turn clauses.
				int turnTime = GameUtil.getTurnTime(game);
				
				// turn time is in seconds, 3600 = one hour
				if (((turn != 0) || filterBitGroup.isOn(GameUtil.FILTER_NOT_STARTED)) &&
					((turn <= 0) || filterBitGroup.isOn(GameUtil.FILTER_RUNNING)) &&
					((turnTime >= 3600) || filterBitGroup.isOn(GameUtil.FILTER_LESS_THAN_1_HOUR)) &&
					((turnTime <= 3600) || filterBitGroup.isOn(GameUtil.FILTER_MORE_THAN_1_HOUR))) {
					filtered.add(game);
				}
			}
			filterActiveView.setVisibility(View.VISIBLE);
		} else {
			filtered = games;
			filterActiveView.setVisibility(View.GONE);
		}
		
		// update
		joinListView.update(filtered);
	}
	
	/**
	 * Closes the screen; it takes the clicked View so it can serve as a click handler.
	 */
	public void onClickBack(View view) {
		finish();
	}

}
