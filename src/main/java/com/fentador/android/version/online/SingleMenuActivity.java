/*
 * Drives the single-player menu. onCreate binds the panels, statistic labels and buttons and gives
 * the buttons listeners. onResume then shows the existing-game or no-game panel, depending on
 * whether Storage holds a saved game, and refreshes the played and won counts. Continue rebuilds a
 * TurnMemoryManager from the stored Input. Random loads the map asset, draws a scenario, player
 * and some flags at random, starts a fresh manager and counts a played game. Both hand their
 * manager to GameActivity through its static field. Delete clears storage after confirmation,
 * campaign opens SingleCreateActivity, and forums opens the configured URL.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentador.android.control.Configuration;
import com.fentador.android.control.Settings;
import com.fentador.android.control.Statistic;
import com.fentador.android.control.StatisticLoader;
import com.fentador.android.control.Storage;
import com.fentador.core.control.WorldMachine;
import com.fentador.core.model.World;
import com.fentador.core.model.map.Map;
import com.fentador.core.model.player.Entity;
import com.fentador.core.store.MapLoader;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.play.game.control.impl.turn.impl.TurnMemoryManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SingleMenuActivity extends Activity {

    /**
     * Same logger name as the create screen, so menu failures go to the same log.
     */
    private static Logger logger = Logger.getLogger("com.fentador.android");

    /**
     * This panel and the one below are kept mutually exclusive: one is VISIBLE and the other GONE,
     * set in onResume and by the delete confirmation.
     */
    private LinearLayout gameExistingPanel;
    private LinearLayout gameNonExistingPanel;
    /**
     * Labels for the played and won counts, refreshed from StatisticLoader each time onResume
     * runs.
     */
    private TextView gamesPlayed;
    private TextView gamesWon;
    private Button continueButton;
    private Button deleteButton;
    private Button demoButton;
    private Button campaignButton;
    private Button randomButton;
    private Button forumsButton;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // no title
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

        // check full screen
        if (Settings.isFullScreen(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_single_menu);

		// load UI elements
        gameExistingPanel = (LinearLayout) findViewById(R.id.menu_panel_game_existing);
        gameNonExistingPanel = (LinearLayout) findViewById(R.id.menu_panel_game_non_existing);
		gamesPlayed = (TextView) findViewById(R.id.menu_statistic_played);
		gamesWon = (TextView) findViewById(R.id.menu_statistic_won);
        continueButton = (Button) findViewById(R.id.menu_button_continue);
        deleteButton = (Button) findViewById(R.id.menu_button_delete);
        demoButton = (Button) findViewById(R.id.menu_button_demo);
        campaignButton = (Button) findViewById(R.id.menu_button_campaign);
        randomButton = (Button) findViewById(R.id.menu_button_random);
        forumsButton = (Button) findViewById(R.id.menu_button_forums);

        // set up user interaction (always hide demo)
        demoButton.setVisibility(View.GONE);
        continueButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				System.gc();
				System.runFinalization();
				System.gc();

		        // Restores the saved game from Storage. The input is closed once the constructor
		        // returns, and start is not called on this restored manager, unlike the random and
		        // campaign paths.
		        try {
                    // grab stored game
                    Input in = Storage.getInput(SingleMenuActivity.this);
                    TurnMemoryManager manager = new TurnMemoryManager(in, new WorldMachine());
                    in.close();

                    GameActivity.manager = manager;

                    startActivity(new Intent(SingleMenuActivity.this, GameActivity.class));
		        } catch (Exception e) {
		            // Any failure while restoring is logged and the menu stays open; the message
		            // text reads Demo.
		            logger.log(Level.SEVERE, "Demo error.", e);
		        }
			}
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(SingleMenuActivity.this)
					.setTitle(R.string.confirm_delete_game_title)
					.setMessage(R.string.confirm_delete_game_text)
					.setPositiveButton(R.string.button_delete_text, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// confirmed... so delete now...
	                        Storage.clear(SingleMenuActivity.this);
	                        gameExistingPanel.setVisibility(View.GONE);
	                        gameNonExistingPanel.setVisibility(View.VISIBLE);
						}
					})
					.setNegativeButton(R.string.button_cancel_text, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// cancel
						}
					})
					.show();
			}
        });
        campaignButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					// Opens the setup screen without building anything; that screen loads its own
					// map and creates the world.
					startActivity(new Intent(SingleMenuActivity.this, SingleCreateActivity.class));
			}
        });
        randomButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                System.gc();
                System.runFinalization();
                System.gc();

                try {
                    // create a random game
                    Random rand = new Random();

                    // load the map
                    long mapId = 1L;
                    InputStream in = getAssets().open("map.dat");
                    Map map = MapLoader.load(in);
                    in.close();

                    // prepare map
                    World world = map.createWorld(mapId, map.getScenarioList().get(rand.nextInt(map.getScenarioList().size())));
                    world.getSetup().setRandomPlacement(true);
                    // nextInt(4) == 0 holds for one of four outcomes, so random fill and see-all
                    // are each on in about a quarter of games, drawn independently.
                    world.getSetup().setRandomFill(rand.nextInt(4) == 0);
                    world.getSetup().setSeeAll(rand.nextInt(4) == 0);
                    // Random games always use random placement and turn off management, diplomacy
                    // and messaging, whatever the player chose on the campaign screen.
                    world.getSetup().setNoManagement(true);
                    world.getSetup().setNoDiplomacy(true);
                    world.getSetup().setNoMessaging(true);
                    Entity player = world.getEntityList().get(rand.nextInt(world.getEntityList().size()));
                    // A null difficulty is the same value the campaign screen passes for its Mixed
                    // entry.
                    WorldMachine.setup(world, player, null);

                    TurnMemoryManager manager = new TurnMemoryManager(world, new WorldMachine());
                    manager.start();

                    GameActivity.manager = manager;

                    // update statistics (save)
                    Statistic statistic = StatisticLoader.getStatistic(SingleMenuActivity.this);
                    // The played count goes up only after the manager has started; the won count
                    // is not touched here.
                    statistic.setGamesPlayed(statistic.getGamesPlayed() + 1);
                    StatisticLoader.persistStatistic(SingleMenuActivity.this, statistic);

                    // Unlike the campaign screen, the menu is not finished, so leaving the game
                    // returns here and onResume refreshes the panels and counts.
                    startActivity(new Intent(SingleMenuActivity.this, GameActivity.class));
                } catch (Exception e) {
                    logger.log(Level.SEVERE, "Random game error.", e);
                }
            }
        });
        forumsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Hands the configured forums URL to any activity that can view it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Configuration.getForumsURL())));
            }
        });

        // fill text infos
        TextView singleplayerTitle = (TextView) findViewById(R.id.ad_singleplayer_title);
        // Html.fromHtml together with LinkMovementMethod renders the HTML in these strings and
        // makes any links in them clickable.
        singleplayerTitle.setText(Html.fromHtml(getString(R.string.ad_singleplayer_title)));
        singleplayerTitle.setMovementMethod(LinkMovementMethod.getInstance());
        TextView singleplayerText = (TextView) findViewById(R.id.ad_singleplayer_text);
        singleplayerText.setText(Html.fromHtml(getString(R.string.ad_singleplayer_text)));
        singleplayerText.setMovementMethod(LinkMovementMethod.getInstance());

        TextView multiplayerTitle = (TextView) findViewById(R.id.ad_multiplayer_title);
        multiplayerTitle.setText(Html.fromHtml(getString(R.string.ad_multiplayer_title)));
        multiplayerTitle.setMovementMethod(LinkMovementMethod.getInstance());
        TextView multiplayerTitleText = (TextView) findViewById(R.id.ad_multiplayer_text);
        multiplayerTitleText.setText(Html.fromHtml(getString(R.string.ad_multiplayer_text)));
        multiplayerTitleText.setMovementMethod(LinkMovementMethod.getInstance());
	}

    /**
     * Asks for confirmation before opening the configured purchase URL; the cancel button only
     * closes the dialog.
     */
    private void showUpgradeDialog() {
        new AlertDialog.Builder(SingleMenuActivity.this)
            .setTitle(R.string.upgrade_to_full_title)
            .setMessage(R.string.upgrade_to_full_text)
            .setPositiveButton(R.string.button_purchase_text, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Configuration.getSinglePlayerPurchaseURL())));
                }
            })
            .setNegativeButton(R.string.button_cancel_text, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            })
            .show();
    }

    /**
     * Runs after onCreate and on every return to the menu, so a game saved, finished or deleted
     * elsewhere is reflected here.
     */
    @Override
	protected void onResume() {
		super.onResume();

		// show store flag
        if (Storage.hasInput(this)) {
            gameExistingPanel.setVisibility(View.VISIBLE);
            gameNonExistingPanel.setVisibility(View.GONE);
        } else {
            gameExistingPanel.setVisibility(View.GONE);
            gameNonExistingPanel.setVisibility(View.VISIBLE);
        }

        try {
			Statistic stat = StatisticLoader.getStatistic(this);
			gamesPlayed.setText(String.valueOf(stat.getGamesPlayed()));
			gamesWon.setText(String.valueOf(stat.getGamesWon()));
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Activity resume error.", e);
		}
	}

    /**
     * Has the public void (View) signature used by android:onClick handlers; it closes the menu.
     */
    public void onClickBack(View target) {
        finish();
    }

}
