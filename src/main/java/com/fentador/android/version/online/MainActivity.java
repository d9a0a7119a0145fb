/*
 * Runs the start screen, which wires five buttons to the tutorial game, the online menu, the
 * manual, the settings and the credits screens. Each resume re-runs Configuration.initialize and
 * starts intro music with a new SoundPlayer that onPause releases. The tutorial button builds a
 * whole game locally from the bundled map asset and hands its running turn manager to GameActivity
 * through a static field. It then counts the game in the saved statistics and opens the game
 * screen.
 */
package com.fentador.android.version.online;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.fentador.android.AndroidLogger;
import com.fentador.android.control.Configuration;
import com.fentador.android.control.Settings;
import com.fentador.android.control.Statistic;
import com.fentador.android.control.StatisticLoader;
import com.fentador.android.control.Tutorial;
import com.fentador.android.view.SoundPlayer;
import com.fentador.core.control.WorldMachine;
import com.fentador.core.model.World;
import com.fentador.core.model.map.Map;
import com.fentador.core.model.player.Difficulty;
import com.fentador.core.model.player.Entity;
import com.fentador.core.store.MapLoader;
import com.elvovex.lib.play.game.control.impl.turn.impl.TurnMemoryManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MainActivity extends Activity {

	/** The auto-logging io for this class. */
	private static Logger logger = Logger.getLogger(AndroidLogger.LOGGER_NAME);

	
	/** The tutorial button. */
	private Button tutorialButton;
	
	/** The menu button. */
	private Button menuButton;
	
	/** The manual button. */
	private Button manualButton;
	
	/** The options button. */
	private Button settingsButton;
	
	/** The information button. */
	private Button informationButton;
	
	
	/**
	 * Created in each onResume and released and cleared in each onPause, so it is non-null only
	 * while the screen is in the foreground.
	 */
	private SoundPlayer soundPlayer;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// set full-screen & title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Settings.isFullScreen(this)) {
		     getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		          WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		// setup interface
		setContentView(R.layout.activity_main);
		
		tutorialButton = (Button) this.findViewById(R.id.main_button_tutorial);
		menuButton = (Button) this.findViewById(R.id.main_button_menu);
		manualButton = (Button) this.findViewById(R.id.main_button_manual);
		settingsButton = (Button) this.findViewById(R.id.main_button_settings);
		informationButton = (Button) this.findViewById(R.id.main_button_information);
		
		tutorialButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// force garbage collector to free up memory
				System.gc();
				// Running pending finalizers between two collections lets memory held until
				// finalization be reclaimed too, before the map loads.
				System.runFinalization();
				System.gc();
				
				try {
					// load map
					long mapId = 1;
					// Any failure from here on is only logged below, and the game screen is not
					// opened.
					InputStream input = getAssets().open("map.dat");
					Map map = MapLoader.load(input);
					input.close();
					
					// create the world from the tutorial scenario
					World world = map.createWorld(mapId, map.getScenarioList().get(2));
					
					// set up as tutorial
					world.getSetup().setNoManagement(true);
					world.getSetup().setNoDiplomacy(true);
					world.getSetup().setNoMessaging(true);
                    
					// The entity at index 10 and the scenario at index 2 both depend on the
					// contents of map.dat.
					Entity player = world.getEntityList().get(10);
					WorldMachine.setup(world, player, Difficulty.EASY);
                    
                    // set in manager
                    TurnMemoryManager manager = new TurnMemoryManager(world, new WorldMachine());
    				// The manager is started and stored before the intent is sent, so it is in
    				// place when the game screen launches.
    				manager.start();
					GameActivity.manager = manager;
					
					// update statistic
					Statistic statistic = StatisticLoader.getStatistic(MainActivity.this);
					// The played count goes from 4 to 5, for example. A failed save throws, and
					// the game is not launched.
					statistic.setGamesPlayed(statistic.getGamesPlayed() + 1);
					StatisticLoader.persistStatistic(MainActivity.this, statistic);
					
					// call intent
					Intent intent = new Intent(MainActivity.this, GameActivity.class);
					// The extra is true and is keyed by the Tutorial class name.
					intent.putExtra(Tutorial.class.getName(), true);
					startActivity(intent);
					
				} catch (Exception ex) {
					logger.log(Level.SEVERE, "Activity error.", ex);
				}
			}
		});
		
		menuButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, MultiMenuActivity.class));
			}
		});
		
		manualButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, ManualActivity.class));
			}
		});

		settingsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, OptionActivity.class));
			}
		});
		
		informationButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, CreditActivity.class));
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		try {
			// Runs on every resume, not only the first, so logging and the coordinator are set up
			// again each time. An IOException is logged and shown in a dialog, and the screen then
			// carries on.
			Configuration.initialize(this);
		} catch (IOException ex) {
			logger.log(Level.SEVERE, "Error Initializing", ex);
			
			new AlertDialog.Builder(this)
				.setTitle(R.string.error_title)
				.setMessage(R.string.error_text_initializing)
				.setPositiveButton(R.string.button_ok_text, new DialogInterface.OnClickListener() {
					// The OK button only closes the dialog.
					public void onClick(DialogInterface dialog, int which) {
						// nothing to do
					}
				}).show();
		}
		
		// only to show really
		tutorialButton.setVisibility(View.VISIBLE);
		
		// set up the sound player
		this.soundPlayer = new SoundPlayer(this);
		
		// now its time to play some music
		soundPlayer.playMusic(R.raw.music_intro_song);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		soundPlayer.release();
		soundPlayer = null;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		// Selecting this item starts its ACTION_VIEW intent for a fixed web page, so no
		// item-selection handler is needed.
		MenuItem myItem = menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, R.string.about_noble_master);
		myItem.setIcon(R.drawable.icon_noble_master);
		myItem.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.acme-studio.example")));

		// Returning true makes the menu show.
		return true;
	}

}
