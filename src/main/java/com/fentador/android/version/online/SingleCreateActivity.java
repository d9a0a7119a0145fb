/*
 * Builds a single-player game from the player's choices on this screen. onCreate loads the bundled
 * map asset into the map field, fills the scenario, empire, difficulty and goal spinners, and
 * wires the play button. Picking a scenario stores its position in scenarioIndex and calls
 * updateEmpires, so the empire list always follows the chosen scenario. On play, the map creates a
 * World for the chosen scenario, the check boxes set its flags, WorldMachine.setup gets the player
 * and difficulty, and a started TurnMemoryManager goes to GameActivity through its static field.
 * The played-games count is then raised and GameActivity opens.
 */
package com.fentador.android.version.online;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.fentador.android.control.Settings;
import com.fentador.android.control.Statistic;
import com.fentador.android.control.StatisticLoader;
import com.fentador.core.control.WorldMachine;
import com.fentador.core.model.World;
import com.fentador.core.model.goal.DominationGoal;
import com.fentador.core.model.goal.Goal;
import com.fentador.core.model.goal.GoalList;
import com.fentador.core.model.map.Map;
import com.fentador.core.model.map.Scenario;
import com.fentador.core.model.map.ScenarioList;
import com.fentador.core.model.player.Difficulty;
import com.fentador.core.model.player.Entity;
import com.fentador.core.store.MapLoader;
import com.elvovex.lib.play.game.control.impl.turn.impl.TurnMemoryManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SingleCreateActivity extends Activity {

    /**
     * Shared logger for the android package, used for map-loading and game-creation failures.
     */
    private static Logger logger = Logger.getLogger("com.fentador.android");

	private ArrayAdapter<CharSequence> scenarioAdapter;
    private ArrayAdapter<CharSequence> empireAdapter;
    private ArrayAdapter<CharSequence> difficultyAdapter;
    private ArrayAdapter<CharSequence> goalAdapter;
    /**
     * Parsed from the map.dat asset in onCreate and read by updateScenarios, updateEmpires and the
     * play handler; it keeps its default null if loading throws.
     */
    private Map map;
    /**
     * Passed to createWorld; fixed at 1 because a single bundled map is loaded.
     */
    private long mapId;
    /**
     * Position of the scenario whose entity names fill the empire spinner; written by the scenario
     * listener, read by updateEmpires.
     */
    private int scenarioIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // no title
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

        // check full screen
        if (Settings.isFullScreen(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Content is set only after requestWindowFeature, since Android rejects that call once
        // content has been added.
        setContentView(R.layout.activity_single_create);
        
        // load the map at position zero...
        try {
        	mapId = 1;
        	// On IOException the error is only logged and onCreate carries on with whatever fields
        	// were already set.
        	InputStream in = getAssets().open("map.dat");
        	map = MapLoader.load(in);
        	in.close();
        	scenarioIndex = 0;
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Map loading error.", e);
        }
        
        
        final Spinner scenarioSpinner = (Spinner) findViewById(R.id.spinner_scenario);
        // Starts empty; updateScenarios fills it at the end of onCreate in the same order as the
        // map's scenario list.
        scenarioAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
        scenarioAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        scenarioSpinner.setAdapter(scenarioAdapter);
        scenarioSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView parent, View view, int position, long id) {
				// Spinners also report their initial selection after layout, so the empire list is
				// refilled once even without user input.
				scenarioIndex = position;
				updateEmpires();
			}
			public void onNothingSelected(AdapterView view) {
			}        	
        });

        final Spinner entitySpinner = (Spinner) findViewById(R.id.spinner_entity);
        // Entries are added in entity-name order, and on play position i is used as index i into
        // world.getEntityList().
        empireAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
        empireAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        entitySpinner.setAdapter(empireAdapter);
        
        
        final Spinner difficultySpinner = (Spinner) findViewById(R.id.spinner_difficulty);
        difficultyAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
        difficultyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Difficulty[] difficulties = Difficulty.values();
        for (int i=0; i<difficulties.length; i++) {
            difficultyAdapter.add(difficulties[i].getName());
        }
        // The extra entry sits at index Difficulty.values().length, just past the enum values. For
        // example, with three values, Mixed is at position 3.
        difficultyAdapter.add("Mixed (all of the above)");
        difficultySpinner.setAdapter(difficultyAdapter);
        difficultySpinner.setSelection(0);        

        
        final Spinner goalSpinner = (Spinner) findViewById(R.id.spinner_goal);
        goalAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
        goalAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final GoalList goals = GoalList.create();
        int selection = 0;
        for (int i=0; i<goals.size(); i++) {
            // get goal
            Goal goal = goals.get(i);
            goalAdapter.add(goal.getName());
            // The class check is exact, so subclasses do not match. If several goals match, the
            // last one wins; if none match, the selection stays at 0.
            if (goal.getClass().equals(DominationGoal.class)) {
                selection = i;
            }
        }
        goalSpinner.setAdapter(goalAdapter);
        goalSpinner.setSelection(selection);
        
        
        
        final Button button = (Button) findViewById(R.id.button_play);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
    			// Requests garbage collection and finalization twice so an earlier game's objects
    			// can be reclaimed before a new world is allocated.
    			System.gc();
    			System.runFinalization();
    			System.gc();
                try {
                    // prepare map
                	World world = map.createWorld(mapId, map.getScenarioList().get(scenarioSpinner.getSelectedItemPosition()));
                    world.setGoal(goals.get(goalSpinner.getSelectedItemPosition()));
                    world.getSetup().setRandomPlacement(((CheckBox) findViewById(R.id.checkbox_random_placement)).isChecked());
                    world.getSetup().setRandomFill(((CheckBox) findViewById(R.id.checkbox_random_fill)).isChecked());
                    world.getSetup().setSeeAll(((CheckBox) findViewById(R.id.checkbox_see_all)).isChecked());
                    // These check boxes mean enabled, so their values are inverted into the No
                    // flags; messaging then copies the diplomacy flag.
                    world.getSetup().setNoManagement(!((CheckBox) findViewById(R.id.checkbox_management)).isChecked());
                    world.getSetup().setNoDiplomacy(!((CheckBox) findViewById(R.id.checkbox_diplomacy)).isChecked());
                    world.getSetup().setNoMessaging(world.getSetup().isNoDiplomacy());
                    Entity player = world.getEntityList().get(entitySpinner.getSelectedItemPosition());
                    int difficultyPosition = difficultySpinner.getSelectedItemPosition();
                    Difficulty difficulty = null;
                    // Positions past the last enum value, which is the Mixed entry, leave
                    // difficulty null. For example, with three values position 3 yields null, and
                    // that null is passed to WorldMachine.setup.
                    if (difficultyPosition < Difficulty.values().length) {
                        difficulty = Difficulty.values()[difficultyPosition];
                    }
                    WorldMachine.setup(world, player, difficulty);

                    // The manager is started here, and the static field is how this screen hands
                    // it to GameActivity; the intent carries no extras.
                    TurnMemoryManager manager = new TurnMemoryManager(world, new WorldMachine());
                    manager.start();

                    GameActivity.manager = manager;

                    // update statistics (save)
                    Statistic statistic = StatisticLoader.getStatistic(SingleCreateActivity.this);
                    statistic.setGamesPlayed(statistic.getGamesPlayed() + 1);
                    StatisticLoader.persistStatistic(SingleCreateActivity.this, statistic);

                    // done
                    finish();
    				startActivity(new Intent(SingleCreateActivity.this, GameActivity.class));
                } catch (Exception e) {
                    logger.log(Level.SEVERE, "Activity creation error.", e);
                }
            }
        });

        // make sure we have an empire displayed
        updateScenarios();
    }
	
	/**
	 * Appends every scenario name without clearing, so it suits the single call in onCreate. It
	 * then fills the empires for scenarioIndex, which is still 0.
	 */
	private void updateScenarios() {
		ScenarioList scenarios = map.getScenarioList();
		for (int i=0; i<scenarios.size(); i++) {
			scenarioAdapter.add(scenarios.get(i).getName());
		}
		updateEmpires();
	}

	private void updateEmpires() {
		// Clears first so that switching scenarios replaces the entity names instead of appending
		// to them.
		empireAdapter.clear();
		Scenario scenario = map.getScenarioList().get(scenarioIndex);
        for (int i=0; i<scenario.getEntityNames().size(); i++) {
        	empireAdapter.add(scenario.getEntityNames().get(i));
        }
	}

    /**
     * Has the public void (View) signature used by android:onClick handlers; it closes the screen
     * without creating a game.
     */
    public void onClickBack(View target) {
        finish();
    }

}
