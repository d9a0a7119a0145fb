/*
 * Runs the lobby screen of one online game: a tab host with play, chat and wall tabs, the game's
 * details, and buttons to play, reset orders, leave, start or delete the game. onCreate wires the
 * buttons, then starts a worker that looks up the realm manager, game, world and player status and
 * fills in the screen. onResume starts a low-priority polling thread (run) that refreshes the game
 * about every ten seconds and posts button and countdown updates through the handler, and onPause
 * stops it. The fields manager, game and gameManager are shared by the loading worker, the click
 * handlers and the polling thread.
 */
package com.fentador.android.version.online;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.fentador.android.control.Settings;
import com.fentador.android.view.AndroidWorker;
import com.fentador.android.view.ChatManagerView;
import com.fentador.android.view.WallManagerView;
import com.fentador.core.control.GameUtil;
import com.fentador.core.control.Texter;
import com.fentador.core.control.WorldUtil;
import com.fentador.core.model.World;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.comm.chat.control.ChatManager;
import com.elvovex.lib.comm.chat.model.ChatChannel;
import com.elvovex.lib.play.game.control.impl.turn.TurnManager;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.mode.control.impl.direct.DirectManager;

import java.util.logging.Level;
import java.util.logging.Logger;

public class MultiViewActivity extends Activity implements Runnable {
	
	private static Logger logger = Logger.getLogger("com.fentador.android");

	// handler for Java UI thread
	private Handler handler;
		
	// handle to the thread object (for threaded updates)
	private volatile Thread thread;

	// tab view host
	private TabHost tabHost;

	// multi realm IDs
	private long realmId;
	/**
	 * Both IDs come from intent extras keyed by the package name plus ".Manager" or ".Game", and
	 * default to 0 when the extra is missing.
	 */
	private long gameId;
	
	// multi realm handler
	private DirectManager manager;
	/**
	 * Null until the loading worker sets it, then replaced by the start worker and by each poll
	 * refresh; the countdown updater checks it for null.
	 */
	private Game game;

	// the game manager
	private TurnManager gameManager;
	
	// the time difference between the client and the server
	private long timeDifference;
	
	// ui objects
	private Button playButton;
	private Button resetButton;
	private Button disjoinButton;
	private Button startButton;
	private Button deleteButton;
	private TextView nextTurnView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// handle full screen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Settings.isFullScreen(this)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		// set the view
		setContentView(R.layout.activity_multi_view);
		
		// set up the tabhost
		tabHost = (TabHost)findViewById(R.id.game_view_tabhost);
		// A TabHost found by id must have setup() called before any tab is added.
		tabHost.setup();  
		
		// tab 1
		String label_play = getResources().getString(R.string.label_play);
		// Tabs get indexes in the order they are added (play 0, chat 1, wall 2); the loading
		// worker relies on chat being index 1.
		TabSpec tab1 = tabHost.newTabSpec("tab_spec1").setIndicator(label_play).setContent(R.id.tab_play);
		tabHost.addTab(tab1);		
		// tab 2
		String label_chat = getResources().getString(R.string.label_chat);
		TabSpec tab2 = tabHost.newTabSpec("tab_spec2").setIndicator(label_chat).setContent(R.id.chat_panel);
		tabHost.addTab(tab2);
		// tab 3
		String label_wall = getResources().getString(R.string.label_wall);
		TabSpec tab3 = tabHost.newTabSpec("tab_spec3").setIndicator(label_wall).setContent(R.id.wall_panel);
		tabHost.addTab(tab3);

		// read the realm and game IDs
		realmId = getIntent().getLongExtra(MultiViewActivity.class.getPackage().getName() + ".Manager", 0);
		gameId = getIntent().getLongExtra(MultiViewActivity.class.getPackage().getName() + ".Game", 0);
		
		// get ui objects
		playButton = (Button)findViewById(R.id.button_play);
		resetButton = (Button)findViewById(R.id.button_reset);
		disjoinButton = (Button)findViewById(R.id.button_disjoin);
		startButton = (Button)findViewById(R.id.button_start);
		deleteButton = (Button)findViewById(R.id.button_delete);
		nextTurnView = (TextView)findViewById(R.id.text_view_time);
		// Hidden until the loading worker has data, then shown with empty text until the updater
		// fills it.
		nextTurnView.setVisibility(View.GONE);
		
		// setup the ui buttons
		playButton.setOnClickListener(new View.OnClickListener() {
			// Hands the turn manager to GameActivity through its static field before starting it,
			// and finishes this lobby so it is not kept under the game screen.
			@Override
			public void onClick(View view) {
				// set the manager and start game
				GameActivity.manager = (TurnManager)manager.getGameManager(game);
				// clean exit
				MultiViewActivity.this.finish();
				// show game
				Intent newIntent = new Intent(MultiViewActivity.this, GameActivity.class);
				startActivity(newIntent);
			}		
		});
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new AlertDialog.Builder(MultiViewActivity.this)
				.setTitle(R.string.confirm_reset_orders_title)
				.setMessage(R.string.confirm_reset_orders_text)
				.setPositiveButton(R.string.button_reset_text, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Resets the orders through the game's turn manager; only on success does
						// it swap the reset button back to play, and failures are ignored by the
						// empty onError.
						new AndroidWorker(MultiViewActivity.this) {

							@Override
							public Object work() throws Exception {
								// reset the orders
								TurnManager manager = (TurnManager)MultiViewActivity.this.manager.getGameManager(game);
								manager.reset();
								return null;
							}

							@Override
							public void show(Object object) {
								// flip button
								playButton.setVisibility(View.VISIBLE);
								resetButton.setVisibility(View.GONE);
							}

							@Override
							public void onError() {}
						}.start();
					}
				})
				.setNegativeButton(R.string.button_cancel_text, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {}
				})
				.show();
			}		
		});		
		disjoinButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Leaves the game and closes the lobby only if the call succeeds.
				new AndroidWorker(MultiViewActivity.this) {
					
					@Override
					public Object work() throws Exception {
						// leave the game
						manager.disjoinGame(game);
						return null;
					}
					
					@Override
					public void show(Object object) {
						MultiViewActivity.this.finish();
					}

					@Override
					public void onError() {}
				}.start();
			}		
		});
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new AndroidWorker(MultiViewActivity.this) {
					
					@Override
					public Object work() throws Exception {
						// start the game
						TurnManager manager = (TurnManager)MultiViewActivity.this.manager.getGameManager(game);
						manager.start();
						// Re-reads the game after starting so that its turn is above 0, which
						// updateButtons and the countdown updater read through GameUtil.getTurn.
						game = MultiViewActivity.this.manager.getGame(game.getId());
						return null;
					}
					
					@Override
					public void show(Object object) {
						playButton.setVisibility(View.VISIBLE);
						resetButton.setVisibility(View.GONE);
						startButton.setVisibility(View.GONE);
						deleteButton.setVisibility(View.GONE);
					}

					@Override
					public void onError() {}
				}.start();
			}		
		});
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Asks for confirmation first; the game is deleted and the lobby closed only from
				// the positive button.
				new AlertDialog.Builder(MultiViewActivity.this)
				.setTitle(R.string.confirm_delete_game_title)
				.setMessage(R.string.confirm_delete_game_text)
				.setPositiveButton(R.string.button_delete_text, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new AndroidWorker(MultiViewActivity.this) {
							
							@Override
							public Object work() throws Exception {
								// delete the game
								MultiViewActivity.this.manager.deleteGame(game);
								return null;
							}

							@Override
							public void show(Object object) {
								MultiViewActivity.this.finish();
							}

							@Override
							public void onError() {}
						}.start();
					}
				})
				.setNegativeButton(R.string.button_cancel_text, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {}
				})
				.show();
			}		
		});

		// Looks up the realm's DirectManager from the application's coordinator, loads the game,
		// its turn manager, world, the player's status and the server time, and returns them as
		// one array that show unpacks by index.
		new AndroidWorker(MultiViewActivity.this) {
			
			@Override
			public Object work() throws Exception {
				MainApp application = (MainApp)MultiViewActivity.this.getApplicationContext();
				manager = (DirectManager)application.getCoordinator().getModeManager(realmId);
				
				game = manager.getGame(gameId);
				gameManager = (TurnManager)manager.getGameManager(game);

				// get the world and game status (player status)
				World world = (World)gameManager.getWorld();
				BitGroup status = manager.getStatus(game, manager.getAccount());
				long serverTime = manager.getTime();

				// add 10 seconds to the server time
				serverTime += 10000L;
								
				// Element order must match the indexes read in show: 0 world, 1 status, 2 time
				// offset boxed as Long.
				return new Object[] { world, status, serverTime - System.currentTimeMillis() }; 
			}
		
			@Override
			public void show(Object object) {

				World world = (World)((Object[]) object)[0];
				BitGroup status = (BitGroup)((Object[]) object)[1];
				// The offset arrives as a boxed Long and is unboxed here; timeDifference stays 0
				// until this runs.
				timeDifference = (Long)((Object[]) object)[2];

				nextTurnView.setText("");
				nextTurnView.setVisibility(View.VISIBLE);

				// update user interface
				((TextView)findViewById(R.id.activity_title)).setText(getResources().getString(R.string.title_game_lobby) + ": " + game.getName());
				
				((TextView)findViewById(R.id.label_name)).setText(world.getName());
				((TextView)findViewById(R.id.label_map)).setText(world.getSetup().getMap());
				((TextView)findViewById(R.id.label_scenario)).setText(world.getSetup().getScenario());
				((TextView)findViewById(R.id.label_type)).setText(world.getGoal().getName());
				((TextView)findViewById(R.id.label_options)).setText(WorldUtil.getOptions(world.getSetup()));
				((TextView)findViewById(R.id.label_turn_time)).setText(Texter.turnTimeText(world.getSetup().getTurnConstraint().getDuration()));

				((TextView)findViewById(R.id.label_player_count)).setText(world.getEntityList().getAccounts().size() + "/" + world.getEntityList().size());
				
				// Starts button visibility from the loaded game and status; the polling thread
				// later repeats this after each refresh.
				updateButtons(game, status);
				
				// show the content
				findViewById(R.id.content).setVisibility(View.VISIBLE);


				// show the wall
				Bitmap userIcon = BitmapFactory.decodeResource(MultiViewActivity.this.getResources(), R.drawable.account_icon);
				((WallManagerView)findViewById(R.id.wall_panel)).setup(manager.getWallManager(game), userIcon);
				((WallManagerView)findViewById(R.id.wall_panel)).refresh();
				
				// show the chat
				MainApp application = (MainApp)MultiViewActivity.this.getApplicationContext();
				ChatManager chatManager = application.getCoordinator().getChatManager();
				ChatChannel channel = application.getCoordinator().getChatChannelForGame(game);
				((ChatManagerView)findViewById(R.id.chat_panel)).setup(chatManager, channel);

				// Opens the chat tab when the game is still at turn 0 and its turn duration is at
				// most 60 * 60 = 3600.
				if (world.getTurn() == 0 && world.getSetup().getTurnConstraint().getDuration() <= 60 * 60) {
					tabHost.setCurrentTab(1);
				}
			}

			@Override
			public void onError() {}
			
		}.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// With an invalid session the activity closes and no polling thread is started.
		if (!((MainApp)(getApplicationContext())).isValid()) {
			// session no longer valid
			finish();
		} else {
			// A new handler and thread are made on each resume; assigning the new thread to the
			// field makes any older loop stop at its next check.
			handler = new Handler();
			thread = new Thread(this);
	        thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
			
			// start chat function
			((ChatManagerView)findViewById(R.id.chat_panel)).start();
		}
	}
	
	@Override
	public void run() {
		// Builds the "time" line on the UI thread from the current game: not started at turn 0,
		// ended when the ended condition bit is on, otherwise a countdown to the next turn.
		final Runnable updater = new Runnable() {
			
			@Override
			public void run() {
				if (game != null) {
					int turn = GameUtil.getTurn(game);
					
		        	String newText;
		        	if (turn == 0) {
		        		// game not started
		        		newText = getResources().getString(R.string.label_not_available);
		        	} else if (game.getCondition().isOn(GameUtil.CONDITION_BIT_ENDED)) {
		        		// game ended
		        		newText = getResources().getString(R.string.label_status_ended);
		        	} else {
		        		// game running
			    		long timeLeft = GameUtil.getNextTurn(game).getTimestamp() - (System.currentTimeMillis() + timeDifference);
			    		// At 0 or more the remaining time is shown; below -120000 (over two
			    		// minutes late) the turn counts as ready and play replaces reset; from
			    		// -120000 to -1 it shows updating.
			    		if (timeLeft >= 0) {
				    		newText = Texter.timeLeftText(timeLeft);
			    		} else if (timeLeft < -120000L) {
			    			newText = getResources().getString(R.string.label_status_ready);
			    			
			    			// turn ready, show the continue button
			    			playButton.setVisibility(View.VISIBLE);
			    			resetButton.setVisibility(View.GONE);
			    		} else {
			    			newText = getResources().getString(R.string.label_updating);
			    		}
		        	}
		        	
			    	nextTurnView.setText(getResources().getString(R.string.label_time) + ": " + newText);
				}
	        }
		};
		
		// local variables
		long lastRefresh = System.currentTimeMillis();
		
		// thread variables
		Thread thisThread = Thread.currentThread();
		// Ends once onPause clears the field or onResume replaces it; the check happens after each
		// sleep, so a stopped loop may run one more cycle.
		while (thread == thisThread) {
			if (gameManager != null) {
				// update game object from server
				if (lastRefresh < System.currentTimeMillis() - 10000L) {
					try {
						// refresh world
						gameManager.refresh();
						game = gameManager.getGame();

						// get update from server
						final BitGroup status = manager.getStatus(game, manager.getAccount());
						
						// update ui
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								updateButtons(game, status);
							}
						});
			
						// count refresh
						lastRefresh = System.currentTimeMillis();
					} catch (Exception e) {
						// log exception but let thread continue running
						logger.log(Level.WARNING, "Cannot update game object.", e);
					}
				}
				
				// update UI
				handler.post(updater);
			}

			try {
				// wait for next cycle
				Thread.sleep(900);
			} catch (InterruptedException e) {
				// log this but let thread continue
				logger.log(Level.WARNING, "Threading problem.", e);
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// cause the thread to stop
		thread = null;
		
		// stop chat function
		((ChatManagerView)findViewById(R.id.chat_panel)).stop();
	}

	public void onClickBack(View view) {
		finish();
	}

	/**
	 * After the game starts (turn above 0), play shows when the status has the playing bit and
	 * reset shows otherwise, and all lobby buttons hide. Before that, the host sees start and
	 * delete, and any other account sees disjoin; the host is found by comparing with the
	 * coordinator's user account.
	 */
	private void updateButtons(Game game, BitGroup status) {
		if (GameUtil.getTurn(game) > 0) {
			// started
			playButton.setVisibility(status.isOn(GameUtil.PLAYER_STATUS_BIT_PLAYING) ? View.VISIBLE : View.GONE);
			resetButton.setVisibility(status.isOn(GameUtil.PLAYER_STATUS_BIT_PLAYING) ? View.GONE : View.VISIBLE);
			disjoinButton.setVisibility(View.GONE);
			startButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
		} else {
			// not started
			playButton.setVisibility(View.GONE);
			resetButton.setVisibility(View.GONE);	
			if (game.getHost().equals(((MainApp)getApplicationContext()).getCoordinator().getUserManager().getAccount())) {
				startButton.setVisibility(View.VISIBLE);
				deleteButton.setVisibility(View.VISIBLE);
				disjoinButton.setVisibility(View.GONE);
			} else {
				startButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.GONE);
				disjoinButton.setVisibility(View.VISIBLE);
			}
		}
	}
}
