/*
 * Builds a form for setting up a new online game from a map read from the app's assets, creates
 * the game in an AndroidWorker and then reopens the game selection screen on the new game.
 * onCreate wires the scenario, goal and duration spinners and the public/password toggle, and
 * fills the scenario list last through updateScenarios. Each spinner is filled in the order of the
 * list it came from, so a selected position indexes straight back into the scenario list, the goal
 * list or TurnConstraint.DURATIONS. Creating needs a subscription or trial, and without one a
 * dialog offers the purchase page. onResume closes the screen when the app reports no valid logon.
 */
package com.fentador.android.version.online;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fentador.android.control.Configuration;
import com.fentador.android.control.Settings;
import com.fentador.android.view.AndroidWorker;
import com.fentador.core.control.Realm;
import com.fentador.core.control.Texter;
import com.fentador.core.control.WorldUtil;
import com.fentador.core.model.World;
import com.fentador.core.model.goal.Goal;
import com.fentador.core.model.goal.GoalList;
import com.fentador.core.model.goal.StandardGoal;
import com.fentador.core.model.map.Map;
import com.fentador.core.model.map.ScenarioList;
import com.fentador.core.model.setup.TurnConstraint;
import com.fentador.core.store.MapLoader;
import com.elvovex.lib.comm.mail.control.MailManager;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.mode.control.impl.direct.DirectManager;
import com.elvovex.lib.role.bond.control.BondManager;
import com.elvovex.lib.role.user.model.AccountList;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MultiCreateActivity extends Activity {

	private final static Logger logger = Logger.getLogger("com.fentador.android");
	
	/**
	 * Used to fetch the mode manager from the coordinator and passed on as the ".Manager" extra to
	 * the selection screen.
	 */
	private long realmId;
	private Map map;
	/**
	 * Map id handed to map.createWorld together with the chosen scenario.
	 */
	private long mapId;
	/**
	 * Holds scenario names in map.getScenarioList() order, so a spinner position is also an index
	 * into that list.
	 */
	private ArrayAdapter<CharSequence> scenarioAdapter;
	/**
	 * Goal names in GoalList.create() order; the create handler reads the goal at the same
	 * position.
	 */
	private ArrayAdapter<CharSequence> goalAdapter;
	/**
	 * One display text per entry of TurnConstraint.DURATIONS, in array order.
	 */
	private ArrayAdapter<CharSequence> durationAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Settings.isFullScreen(this)) getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_multi_create);

		// realm id (for mode manager)
		realmId = Realm.MOBILE.getId();
		
		// show subscription info (or hide subscription panel)?
		final LinearLayout subscriptionPanel = (LinearLayout) findViewById(R.id.panel_subscription);
		final MainApp app = (MainApp) getApplicationContext();
		// Either a subscription or a trial counts as access; the same test runs again on each
		// create click, so the state is read at click time too.
		if (app.hasSubscription() || app.isTrial()) {
			// we are fine with a subscription - make informational panel unvisible
			subscriptionPanel.setVisibility(View.GONE);
		}
		else {
			// no subscription - make informational panel visible
			final TextView subscriptionField = (TextView) findViewById(R.id.label_subscription);
			final TextView purchaseField = (TextView) findViewById(R.id.label_purchase);
			subscriptionField.setText(getString(R.string.label_subscription_expired) + ": ");
			subscriptionField.setTextColor(0xFF0000D0);
			String action = getString(R.string.label_click_to_purchase);
			String link = Configuration.getSubscriptionPurchaseURL();
			// The anchor built by Html.fromHtml only responds to taps because LinkMovementMethod
			// is set on the next line.
			purchaseField.setText(Html.fromHtml("<a href=\"" + link + "\">" + action + "</a>"));
			purchaseField.setMovementMethod(LinkMovementMethod.getInstance());
			purchaseField.setTextColor(0xFF0000D0);
			purchaseField.setLinkTextColor(0xFF0000D0);
			subscriptionPanel.setVisibility(View.VISIBLE);			
		}
		
		// load map
		try {
			// Reads the map from the bundled asset; a failed read is only logged.
			mapId = 1;
			InputStream in = getAssets().open("map.dat");
			map = MapLoader.load(in);
			in.close();
		}
		catch (IOException e) {
			logger.log(Level.SEVERE, "Map loading error.", e);
		}
		
		// scenario spinner
		final Spinner scenarioSpinner = (Spinner) findViewById(R.id.spinner_scenario);
		scenarioAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
		scenarioAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		scenarioSpinner.setAdapter(scenarioAdapter);
		// Copies the chosen scenario's description into the editable description field, whose text
		// is what ends up in the game setup.
		scenarioSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView parent, View v, int position, long id) {
				((EditText) findViewById(R.id.field_description)).setText(map.getScenarioList().get(position).getDescription());
			}
			@Override
			public void onNothingSelected(AdapterView arg0) {
				// not used
			}
		});

		// goal spinner
		final Spinner goalSpinner = (Spinner) findViewById(R.id.spinner_goal);
		goalAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
		goalAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		GoalList goals = GoalList.create();
		int goalDefaultId = 0;
		for (int goalIndex = 0; goalIndex < goals.size(); goalIndex++) {
			Goal goal = goals.get(goalIndex);
			goalAdapter.add(goal.getName());
			// The default is the last goal whose class is exactly StandardGoal, and subclasses do
			// not match; for goals [A, StandardGoal, B] index 1 is preselected, and with no match
			// index 0 stays.
			if (goal.getClass().equals(StandardGoal.class)) goalDefaultId = goalIndex;
		}
		goalSpinner.setAdapter(goalAdapter);
		goalSpinner.setSelection(goalDefaultId);
		
		// duration spinner
		final Spinner durationSpinner = (Spinner) findViewById(R.id.spinner_duration);
		durationAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
		durationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		int durationDefaultId = 0;
		for (int durationIndex = 0; durationIndex < TurnConstraint.DURATIONS.length; durationIndex++) {
			int duration = TurnConstraint.DURATIONS[durationIndex];
			durationAdapter.add(Texter.turnTimeText(duration));
			// Preselects the entry equal to 86400 (24*60*60); if no entry matches, the first one
			// stays selected.
			if (duration == 24*60*60) durationDefaultId = durationIndex;
		}
		durationSpinner.setAdapter(durationAdapter);
		durationSpinner.setSelection(durationDefaultId);
		
		// password field
		final EditText passwordField = (EditText) findViewById(R.id.field_password);
		
		// public checkbox
		final CheckBox publicCheckbox = (CheckBox) findViewById(R.id.checkbox_public);
		publicCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean checked) {
				// A public game needs no password, so the field is hidden while the box is
				// checked.
				passwordField.setVisibility(checked ? View.GONE : View.VISIBLE);
			}
		});
		// Set after the listener is attached, so a change of state here also updates the password
		// field; public is the default.
		publicCheckbox.setChecked(true);
		
		// create button
		Button button = (Button) findViewById(R.id.button_create);
        button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// check for valid subscription
				if (app.hasSubscription() || app.isTrial()) {
					// we are fine with a subscription - go ahead!
					AndroidWorker worker = new AndroidWorker(MultiCreateActivity.this) {
						// Reads the form, builds the world, creates the game and optionally mails
						// invitations; show casts its argument to the Long returned at the end.
						@Override
						public Object work() throws Exception {
							// get game fields
							String name = ((EditText) findViewById(R.id.field_name)).getText().toString();
							// Null marks a public game; a private game takes the field text even
							// when it is empty.
							String password = null;
							if (!publicCheckbox.isChecked()) {
								password = passwordField.getText().toString();
							}
							
							// create game
							World world = map.createWorld(mapId, map.getScenarioList().get(scenarioSpinner.getSelectedItemPosition()));
							world.setName(name);
							world.setGoal(goals.get(goalSpinner.getSelectedItemPosition()));
							world.getSetup().setDescription(((EditText) findViewById(R.id.field_description)).getText().toString());
							world.getSetup().setRated(((CheckBox) findViewById(R.id.checkbox_rated)).isChecked());
							world.getSetup().setRandomPlacement(((CheckBox) findViewById(R.id.checkbox_random_placement)).isChecked());
							world.getSetup().setRandomFill(((CheckBox) findViewById(R.id.checkbox_random_fill)).isChecked());
							world.getSetup().setSeeAll(((CheckBox) findViewById(R.id.checkbox_see_all)).isChecked());
							world.getSetup().setNoManagement(((CheckBox) findViewById(R.id.checkbox_no_management)).isChecked());
							world.getSetup().setNoDiplomacy(((CheckBox) findViewById(R.id.checkbox_no_diplomacy)).isChecked());
							world.getSetup().setDeclareWar(((CheckBox) findViewById(R.id.checkbox_declare_war)).isChecked());
							// The spinner position indexes DURATIONS directly because
							// durationAdapter was filled in array order.
							int duration = TurnConstraint.DURATIONS[durationSpinner.getSelectedItemPosition()];
							TurnConstraint turnConstraint = new TurnConstraint();
							turnConstraint.setDuration(duration);
							world.getSetup().setTurnConstraint(turnConstraint);
							world.getSetup().setUpdateEarly(((CheckBox) findViewById(R.id.checkbox_update_early)).isChecked());

							MainApp app = (MainApp) getApplicationContext();
							// The cast relies on the mode manager for this realm being a
							// DirectManager; any other type throws here.
							DirectManager manager = (DirectManager) app.getCoordinator().getModeManager(realmId);
							manager.createGame(name, password, world);
							
							// send invitations to friends (if so we want)
							Game game = manager.getGame(name);
							CheckBox invite = (CheckBox) findViewById(R.id.checkbox_invite_friends);
							if (invite.isChecked()) {
								MailManager mailManager = app.getCoordinator().getMailManager();
								BondManager bondManager = app.getCoordinator().getBondManager();
								// At most the first 100 friends get the invitation.
								AccountList friends = bondManager.getFriendList(0, 100); // max. 100
								String subject = "Join " + name;
								// The invitation text is built from the sender's account, game
								// name, password and world.
								String message = WorldUtil.getInvitation(mailManager.getAccount(), name, password, world);
								mailManager.sendMessages(friends, subject, message);
							}
							return new Long(game.getId());
						}
						@Override
						public void show(Object arg) {
							long gameId = ((Long) arg).longValue();

							// back to multi-select
							MultiCreateActivity.this.finish();
							
							Intent intent = new Intent(MultiCreateActivity.this, MultiSelectActivity.class);
							String packageName = MultiSelectActivity.class.getPackage().getName();
							// The receiver reads these extras under its package name plus
							// ".Manager" and ".Game".
							intent.putExtra(packageName + ".Manager", realmId);
							intent.putExtra(packageName + ".Game", gameId);
							MultiCreateActivity.this.startActivity(intent);
						}
						@Override
						public void onError() {
							// no action
						}
					};
					// Nothing runs until start is called.
					worker.start();
				}
				else {
					// no subscription - alert the user
	        		new AlertDialog.Builder(MultiCreateActivity.this)
	        		.setTitle(R.string.title_no_subscription)
	        		.setMessage(R.string.text_no_subscription)
	        		.setPositiveButton(R.string.button_purchase_text, new DialogInterface.OnClickListener() {
	        			public void onClick(DialogInterface dialog, int which) { 
	                		// Opens the purchase page with ACTION_VIEW; the form stays open
	                		// underneath.
	                		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Configuration.getSubscriptionPurchaseURL())));
	            		}
	        		})
	        		.setNegativeButton(R.string.button_cancel_text, new DialogInterface.OnClickListener() {
	        			public void onClick(DialogInterface dialog, int which) { 
	        				// ok, stay here, then...
	            		}
	        		})
	        		.show();
				}
			}
		});
		
		// update scenario list
		updateScenarios();
	}
	
	/**
	 * Runs on every return to the screen, so a logon lost in the meantime closes the form.
	 */
	protected void onResume() {
		super.onResume();
		
		// make sure logon exists
		if (!((MainApp) getApplicationContext()).isValid()) this.finish();
	}
	
	/**
	 * Appends to the adapter without clearing it, so a second call would list every scenario
	 * twice; onCreate calls it once.
	 */
	private void updateScenarios() {
		// update list of scenarios
		ScenarioList scenarios = map.getScenarioList();
		for (int i = 0; i < scenarios.size(); i++){
			scenarioAdapter.add(scenarios.get(i).getName());
		}
	}

	/**
	 * Takes a View so a layout can bind it as a click handler.
	 */
	public void onClickBack(View target) {
		finish();
	}
}
