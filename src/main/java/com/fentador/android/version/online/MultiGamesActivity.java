/*
 * Shows the signed-in player's games in three groups (playing, waiting to be ready, eliminated)
 * and reloads them from the server about every 45 seconds while the screen is in the foreground.
 * onResume starts a background thread running this activity's run loop and shows a progress
 * indicator; each pass loads the three lists and posts them to the UI thread through a Handler.
 * onPause clears the thread field, which is the loop's stop signal, and cleans up the list view.
 * Buttons open the join, create and chat screens, and tapping a game opens its view.
 */
package com.fentador.android.version.online;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;

import com.fentador.android.control.Settings;
import com.fentador.android.view.GameListView;
import com.fentador.android.view.ProgressIndicator;
import com.fentador.core.control.GameUtil;
import com.fentador.core.control.Realm;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.model.GameList;
import com.elvovex.lib.play.mode.control.ModeManager;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MultiGamesActivity extends Activity implements Runnable, GameListView.OnGameListener {

	private final static Logger logger = Logger.getLogger("com.fentador.android");
	private ProgressIndicator progressIndicator;
	private Handler handler;
	/**
	 * The current loader; a loop keeps running only while this field still points to its own
	 * thread, so setting it to null or replacing it stops the old loop. Volatile so the loader
	 * sees writes made on the UI thread.
	 */
	private volatile Thread thread;
	private Button joinButton;
	private Button createButton;
	private GameListView gameListView;
	private long realmId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Settings.isFullScreen(this)) getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_multi_games);
		
		// realm id (for mode manager)
		realmId = Realm.MOBILE.getId();
		
		// set up
		gameListView = (GameListView) findViewById(R.id.game_list);
		gameListView.setup();
		gameListView.setOnGameListener(this);
		
		// join button
		joinButton = (Button) findViewById(R.id.button_join);
		joinButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MultiGamesActivity.this, MultiJoinActivity.class));
			}
		});

		// create button
		createButton = (Button) findViewById(R.id.button_create);
		createButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MultiGamesActivity.this, MultiCreateActivity.class));
			}
		});
		
		// chat button
		Button button = (Button) findViewById(R.id.button_chat);
        button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MultiGamesActivity.this, MultiChatActivity.class));
			}
		});		
	}
	
	@Override
	public void onGame(Game game) {
		Intent intent = new Intent(this, MultiViewActivity.class);
		String packageName = MultiViewActivity.class.getPackage().getName();
		intent.putExtra(packageName + ".Manager", realmId);
		intent.putExtra(packageName + ".Game", game.getId());
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// make sure logon exists
		if (!((MainApp) getApplicationContext()).isValid()) {
			this.finish();
		}
		else {
			// game loader
			gameListView.startup();
			progressIndicator = new ProgressIndicator(this);
			progressIndicator.show();
			handler = new Handler();
			// A new loader starts on every resume; any earlier one exits because the field no
			// longer refers to it.
			thread = new Thread(MultiGamesActivity.this);
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
		}
	}

	@Override
	public void run() {
		Thread currentThread = Thread.currentThread();
		while (thread == currentThread) {
			// load game list from server
			long loadTimeDifference = 0;
			GameList loadGamesPlaying = null;
			GameList loadGamesReady = null;
			GameList loadGamesEliminated = null;
			String loadError = null;
			
			try {
				MainApp app = (MainApp) getApplicationContext();
				Account account = app.getCoordinator().getUserManager().getLogon().getAccount();
				ModeManager manager = app.getCoordinator().getModeManager(realmId);
				
				// update time (time will be ~10 seconds in the future for average network latency)
				loadTimeDifference = manager.getTime() + 10000 - System.currentTimeMillis();
				
				// load games being played
				BitGroup statusSet = new BitGroup();
				statusSet.setOn(GameUtil.PLAYER_STATUS_BIT_PLAYING, true);
				statusSet.setOn(GameUtil.PLAYER_STATUS_BIT_ELIMINATED, false);
				BitGroup statusMask = new BitGroup();
				statusMask.setOn(GameUtil.PLAYER_STATUS_BIT_PLAYING, true);
				// The mask marks both bits for comparison and the set asks for playing on and
				// eliminated off.
				statusMask.setOn(GameUtil.PLAYER_STATUS_BIT_ELIMINATED, true);
				loadGamesPlaying = manager.getGameList(account, statusSet, statusMask, 0, Integer.MAX_VALUE);
	
				// load games waiting for the player to be ready
				statusSet = new BitGroup();
				statusSet.setOn(GameUtil.PLAYER_STATUS_BIT_PLAYING, false);
				statusSet.setOn(GameUtil.PLAYER_STATUS_BIT_ELIMINATED, false);
				statusMask = new BitGroup();
				statusMask.setOn(GameUtil.PLAYER_STATUS_BIT_PLAYING, true);
				// Same two bits compared, both required off.
				statusMask.setOn(GameUtil.PLAYER_STATUS_BIT_ELIMINATED, true);
				loadGamesReady = manager.getGameList(account, statusSet, statusMask, 0, Integer.MAX_VALUE);
	
				// load eliminated games
				statusSet = new BitGroup();
				statusSet.setOn(GameUtil.PLAYER_STATUS_BIT_ELIMINATED, true);
				statusMask = new BitGroup();
				// Only the eliminated bit is compared, so the playing bit does not matter here.
				statusMask.setOn(GameUtil.PLAYER_STATUS_BIT_ELIMINATED, true);
				loadGamesEliminated = manager.getGameList(account, statusSet, statusMask, 0, Integer.MAX_VALUE);
			}
			catch (IOException e) {
				// On failure the lists stay null and only the message is kept; the UI side then
				// logs instead of updating.
				loadError = e.getMessage(); 
			}
			
			// update games on UI thread
			final String finalLoadError = loadError;
			final long finalLoadTimeDifference = loadTimeDifference;
			final GameList finalLoadGamesPlaying = loadGamesPlaying;
			final GameList finalLoadGamesReady = loadGamesReady;
			final GameList finalLoadGamesEliminated = loadGamesEliminated;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (finalLoadError == null) {
						// The indicator closes on the first successful load; after an error it
						// stays visible.
						if (progressIndicator != null) {
							try {progressIndicator.dismiss();} catch (Exception e) {}
							progressIndicator = null;
						}
						// The list view gets the clock offset along with the three lists.
						gameListView.update(finalLoadTimeDifference, finalLoadGamesPlaying, finalLoadGamesReady, finalLoadGamesEliminated);
					}
					else {
						logger.log(Level.WARNING, "Game loading error.", finalLoadError);
					}
				}
			});
			
			// sleep time (about 45 seconds, in total)
			int timeLeft = 45;
			try {
				while ((thread == currentThread) && (timeLeft > 0)) {
					Thread.sleep(1 * 1000);
					timeLeft--;
				}
			}
			catch (InterruptedException e) {
				// An interrupt only cuts the wait short; if the thread is still current the loop
				// loads again at once.
				logger.log(Level.WARNING, "Sleep error.", e);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// terminate game loader
		thread = null;
		if (progressIndicator != null) {
			try {progressIndicator.dismiss();} catch (Exception e) {}
			progressIndicator = null;
		}
		// Paired with the startup call made in onResume.
		gameListView.cleanup();
	}

	public void onClickBack(View target) {
		finish();
	}

}
