/*
 * Shows the details of one online game and lets the user join it as one of its unclaimed, living
 * entities, provided the app reports a subscription or a trial. On creation a background worker
 * looks up the DirectManager for realmId and the Game for gameId, then fills the labels, the
 * player list and the entity spinner from the game's World. That worker also assigns the manager
 * and game fields, which the join button's own worker reads later. indexMapping ties each spinner
 * position back to an index in the world's entity list. Joining finishes this screen and opens
 * MultiViewActivity, while back, the back button and a failed load all return to
 * MultiJoinActivity.
 */
package com.fentador.android.version.online;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fentador.android.control.Configuration;
import com.fentador.android.control.Settings;
import com.fentador.android.view.AndroidWorker;
import com.fentador.core.control.WorldUtil;
import com.fentador.core.model.World;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.player.EntityList;
import com.elvovex.lib.play.game.control.impl.turn.TurnManager;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.mode.control.impl.direct.DirectManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MultiSelectActivity extends Activity {
	private static Logger logger = Logger.getLogger("com.fentador.android");

	/**
	 * Both ids come from intent extras and fall back to 0 when absent; realmId is later forwarded
	 * to MultiViewActivity unchanged.
	 */
	private long realmId;
	private long gameId;
	
	// manager
	private DirectManager manager;
	
	// game
	private Game game;
	
	// entity spinner
	private Spinner entitySpinner;
	private ArrayAdapter<CharSequence> entityAdapter;
	/**
	 * Parallel to entityAdapter: entry p holds the entity-list index of the entity shown at
	 * spinner position p, because the spinner lists only some of the entities.
	 */
	private List<Integer> indexMapping;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		if (Settings.isFullScreen(this)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		setContentView(R.layout.activity_multi_select);
		
		// Extra keys are the package name plus ".Manager" or ".Game", the same scheme used when
		// starting MultiViewActivity below.
		realmId = getIntent().getLongExtra(MultiSelectActivity.class.getPackage().getName() + ".Manager", 0);
		gameId = getIntent().getLongExtra(MultiSelectActivity.class.getPackage().getName() + ".Game", 0);
		
		// show subscription if necessary
		LinearLayout subscriptionPanel = (LinearLayout)findViewById(R.id.panel_subscription);
		final MainApp app = (MainApp) getApplicationContext();
		// The panel stays hidden for subscribers and trial users; otherwise it shows an expired
		// notice with a tappable purchase link.
		if (app.hasSubscription() || app.isTrial()) {
			subscriptionPanel.setVisibility(View.GONE);
		}
		else {
			TextView subscriptionField = (TextView)findViewById(R.id.label_subscription);
			TextView purchaseField = (TextView)findViewById(R.id.label_purchase);
			subscriptionField.setText(getString(R.string.label_subscription_expired) + ": ");
			subscriptionField.setTextColor(0xff0000d0);
			String message = getString(R.string.label_click_to_purchase);
			String link = Configuration.getSubscriptionPurchaseURL();
			// LinkMovementMethod on the next line is what makes the anchor clickable; without it
			// the text only looks like a link.
			purchaseField.setText(Html.fromHtml("<a href=\"" + link + "\">" + message + "</a>"));
			purchaseField.setMovementMethod(LinkMovementMethod.getInstance());
			purchaseField.setTextColor(0xff0000d0);
			purchaseField.setLinkTextColor(0xff0000d0);
			subscriptionPanel.setVisibility(View.VISIBLE);
		}
		
		// restore entity spinner
		entitySpinner = (Spinner)findViewById(R.id.spinner_entity);
		entityAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
		entityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		entitySpinner.setAdapter(entityAdapter);
		
		// listen to button click
		Button button = (Button)findViewById(R.id.button_join);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Subscription state is checked again at click time, since it may differ from when
				// the panel was set up.
				if (app.hasSubscription() || app.isTrial()) {
					// start quick and do rest async
					AndroidWorker worker = new AndroidWorker(MultiSelectActivity.this) {
						@Override
						public Object work() throws Exception {
							// Stays null for games without a password, in which case the hidden
							// password field is ignored.
							String password = null;
							if (game.isPassword()) {
								EditText passwordField = (EditText)findViewById(R.id.field_password);
								password = passwordField.getText().toString();
							}
							// Translates the selected spinner position into the entity's real
							// index, e.g. position 1 maps to entity 3 in the example where the
							// mapping is filled.
							Integer index = new Integer(indexMapping.get(entitySpinner.getSelectedItemPosition()).intValue());
							manager.joinGame(game, password, index);
							return null;
						}
						@Override
						public void show(Object object) {
							// Finishing first removes this screen from the back stack, so leaving
							// the game view does not return to a join form for a game already
							// joined.
							MultiSelectActivity.this.finish();
							Intent intent = new Intent(MultiSelectActivity.this, MultiViewActivity.class);
							// The game id is taken from the loaded Game rather than from the
							// incoming extra.
							intent.putExtra(MultiViewActivity.class.getPackage().getName() + ".Manager", realmId);
							intent.putExtra(MultiViewActivity.class.getPackage().getName() + ".Game", game.getId());
							startActivity(intent);
						}
						@Override
						public void onError() {
						}
					};
					worker.start();
				}
				else {
					new AlertDialog.Builder(MultiSelectActivity.this)
					.setTitle(R.string.title_no_subscription)
					.setMessage(R.string.text_no_subscription)
					.setPositiveButton(R.string.button_purchase_text, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Configuration.getSubscriptionPurchaseURL())));
						}
					})
					.setNegativeButton(R.string.button_cancel_text, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// cancel
						}
					})
					.show();
				}
			}
		});
		
		// start loading game
		AndroidWorker worker = new AndroidWorker(this) {
			@Override
			public Object work() throws Exception {
				MainApp app = (MainApp) getApplicationContext();
				
				// Assigns the manager and game fields that the join handler relies on; the cast
				// assumes the realm's mode manager is a DirectManager.
				manager = (DirectManager)app.getCoordinator().getModeManager(realmId);
				
				game = manager.getGame(gameId);
				// Only a TurnManager's world is read here; show() casts its argument back to
				// World.
				TurnManager gameManager = (TurnManager)manager.getGameManager(game);
				
				return (World)gameManager.getWorld();
			}
			@SuppressWarnings("deprecation")
			@Override
			public void show(Object object) {
				// display info the world
				World world = (World)object;
				
				((TextView)findViewById(R.id.label_name)).setText(world.getName());
				
				((TextView)findViewById(R.id.label_map)).setText(world.getSetup().getMap());
				((TextView)findViewById(R.id.label_scenario)).setText(world.getSetup().getScenario());
				((TextView)findViewById(R.id.label_type)).setText(world.getGoal().getName());
				((TextView)findViewById(R.id.label_options)).setText(WorldUtil.getOptions(world.getSetup()));
				((TextView)findViewById(R.id.label_player_count)).setText("" + world.getEntityList().getAccounts().size() + "/" + world.getEntityList().size());
				
				StringBuilder players = new StringBuilder();
				EntityList entityList = world.getEntityList();
				// Builds a space-separated list of the usernames of entities that have an account;
				// unclaimed entities add nothing.
				for (int i = 0; i < world.getEntityList().size(); i++) {
					Entity entity = entityList.get(i);
					if (entity.getAccount() != null) {
						players.append(entity.getAccount().getUsername()).append(' ');
					}
				}
				
				TextView playersView = (TextView)findViewById(R.id.label_players);
				// With no usernames collected the label shows the "empty" string in a different
				// colour instead of blank text.
				if (players.length() > 0) {
					playersView.setText(players.toString());
				}
				else {
					playersView.setText(getResources().getString(R.string.label_empty));
					playersView.setTextColor(0xffd07070);
				}
				
				ImageView mapThumb = (ImageView)findViewById(R.id.thumb_map);
				try {
					// The thumbnail is the same bundled asset for every world; if it cannot be
					// opened, the failure is only logged and the rest of the screen still loads.
					mapThumb.setImageBitmap(BitmapFactory.decodeStream(getAssets().open("map_thumb.png")));
				}
				catch (IOException e) {
					logger.log(Level.WARNING, "Cannot load map thumb", e);
				}
				
				((TextView)findViewById(R.id.label_description)).setText(world.getSetup().getDescription());
				
				// check for entity spinner
				indexMapping = new ArrayList<Integer>();
				// Only entities without an account that are still alive can be picked; e.g. with
				// entity 0 claimed, 1 free, 2 free but dead and 3 free, the spinner shows 1 and 3
				// and indexMapping becomes [1, 3].
				for (int i = 0; i < world.getEntityList().size(); i++) {
					Entity entity = entityList.get(i);
					if (entity.getAccount() == null && entity.isAlive()) {
						entityAdapter.add(entity.getName());
						indexMapping.add(i);
					}
				}
				
				// check if password is necessary
				if (game.isPassword()) {
					((TextView)findViewById(R.id.label_password)).setVisibility(View.VISIBLE);
					((EditText)findViewById(R.id.field_password)).setVisibility(View.VISIBLE);
				}
				
				// show content
				findViewById(R.id.content).setVisibility(View.VISIBLE);
			}
			@Override
			public void onError() {
				// A failed load leaves this screen for the join list.
				MultiSelectActivity.this.progress();
			}
		};
		worker.start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// make sure we're still logged in
		MainApp mainApp = (MainApp) getApplicationContext();
		// An application that no longer reports itself valid closes this screen whenever it comes
		// back to the foreground.
		if (!mainApp.isValid()) {
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is handled, so holding the key does not trigger progress()
		// repeatedly.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
	        progress();
	        return true;
	    }
		return super.onKeyDown(keyCode, event);
	}
	
	public void onClickBack(View v) {
		progress();
	}

	
	/**
	 * Back navigation re-creates MultiJoinActivity and finishes this screen.
	 */
	private void progress() {
		finish();
		startActivity(new Intent(this, MultiJoinActivity.class));
	}
	
}
