/*
 * Runs the offline menus under Robolectric. The first test plays a random game up to its orders,
 * then returns to the menu to continue that game and delete it, reading the menu's panels and
 * statistics after each step. The second test fills in the campaign setup spinners and checks that
 * the world GameActivity receives matches the choices. The play helper links the screens: it takes
 * the intent that the previous activity started and builds GameActivity from it.
 */
package com.fentador.android.version.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.fentador.core.model.World;
import com.fentador.core.model.goal.StandardGoal;
import com.fentador.core.model.player.Difficulty;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.player.EntityList;
import com.elvovex.lib.play.game.control.impl.turn.TurnManager;
import com.elvovex.lib.play.mode.control.impl.simple.SimpleUserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The single-player menu (started here by the test, as no button leads to it) and the campaign
 * setup that it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class TestSingleMenuActivity {

	/**
	 * The cast throws ClassCastException if the id names a view that is not a TextView.
	 */
	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Opens the game that the screen started and clicks through events and standings to the orders. */
	private static GameActivity play(android.app.Activity from) {
		// Robolectric records started activities instead of launching them, so the intent is taken
		// from the starting screen's shadow and the activity is built by hand.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
		GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
		// The same next button is clicked twice. The random-game test depends on both clicks,
		// since the menu only shows a saved game once the orders phase has opened.
		game.findViewById(R.id.game_button_next).performClick();
		game.findViewById(R.id.game_button_next).performClick();
		return game;
	}

	@Test
	public void randomGameIsSavedContinuedAndDeleted() {
		// The controller is kept so the menu can be paused and resumed later. The checks after
		// each pause and resume show the menu refreshing its panels and statistics at that point.
		ActivityController<SingleMenuActivity> controller = Robolectric.buildActivity(SingleMenuActivity.class).setup();
		SingleMenuActivity menu = controller.get();
		View existing = menu.findViewById(R.id.menu_panel_game_existing);
		View nonExisting = menu.findViewById(R.id.menu_panel_game_non_existing);
		// A fresh start: the saved-game panel is hidden and no games have been played.
		assertEquals(View.GONE, existing.getVisibility());
		assertEquals("0", text(menu, R.id.menu_statistic_played));

		// a random game, saved when its orders phase opens
		menu.findViewById(R.id.menu_button_random).performClick();
		// The played empire's name is kept so the test can check that continue reopens the same
		// game.
		String empire = text(play(menu), R.id.game_view_entity_label);
		// Pausing and resuming acts as the return from the game screen, since Robolectric never
		// brings the menu back on its own.
		controller.pause().resume();
		assertEquals(View.VISIBLE, existing.getVisibility());
		assertEquals(View.GONE, nonExisting.getVisibility());
		// A random game counts as played as soon as it is saved. Won stays 0 because the game is
		// not over.
		assertEquals("1", text(menu, R.id.menu_statistic_played));
		assertEquals("0", text(menu, R.id.menu_statistic_won));

		// continue: the same game again
		menu.findViewById(R.id.menu_button_continue).performClick();
		GameActivity game = play(menu);
		assertEquals(empire, text(game, R.id.game_view_entity_label));
		// Continue restores turn 1, because no orders were ever submitted.
		assertEquals("Turn: 1", text(game, R.id.game_view_turn_label));

		// delete, after confirming
		menu.findViewById(R.id.menu_button_delete).performClick();
		// The latest alert is the confirmation that delete opened, and only its positive button
		// goes on to delete.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the click, so the panel has changed by
		// the time it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		// The existing-game panel hides straight after the delete, but the other panel only shows
		// after a pause and resume.
		assertEquals(View.GONE, existing.getVisibility());
		controller.pause().resume();
		assertEquals(View.VISIBLE, nonExisting.getVisibility());
	}

	@Test
	public void campaignStartsTheChosenGame() throws Exception {
		// setupActivity takes the menu through its whole start. The campaign button's recorded
		// intent then opens the setup screen.
		SingleMenuActivity menu = Robolectric.setupActivity(SingleMenuActivity.class);
		menu.findViewById(R.id.menu_button_campaign).performClick();
		SingleCreateActivity create = Robolectric.buildActivity(SingleCreateActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		Spinner scenario = (Spinner) create.findViewById(R.id.spinner_scenario);
		scenario.setSelection(1);
		// The main looper is idled after the scenario choice so the screen can react to it before
		// the entity, difficulty and goal spinners are set.
		shadowOf(Looper.getMainLooper()).idle();
		((Spinner) create.findViewById(R.id.spinner_entity)).setSelection(2);
		((Spinner) create.findViewById(R.id.spinner_difficulty)).setSelection(2);
		((Spinner) create.findViewById(R.id.spinner_goal)).setSelection(0);
		// Play finishes the setup screen and leaves the game's TurnManager in the static
		// GameActivity.manager, which is read straight after.
		create.findViewById(R.id.button_play).performClick();

		TurnManager manager = GameActivity.manager;
		assertTrue(create.isFinishing());
		// The empire's name comes from the spinner, so the test does not depend on which entity
		// index 2 names in this scenario.
		String empire = ((Spinner) create.findViewById(R.id.spinner_entity)).getSelectedItem().toString();
		assertEquals(empire, text(play(create), R.id.game_view_entity_label));
		World world = (World) manager.getWorld();
		assertEquals(scenario.getSelectedItem().toString(), world.getSetup().getScenario());
		// Goal index 0 selects the standard goal.
		assertTrue(world.getGoal() instanceof StandardGoal);
		EntityList entities = world.getEntityList();
		// Only entity 2 belongs to the player and carries the chosen name. Every other entity is
		// an AI whose account name starts with the HARD difficulty's name, which is what
		// difficulty index 2 selected.
		for (int i = 0; i < entities.size(); i++) {
			Entity entity = entities.get(i);
			assertEquals(i == 2, SimpleUserSession.isPlayer(entity.getAccount()));
			assertEquals(i == 2, entity.getName().equals(empire));
			assertEquals(i != 2, entity.getAccount().getName().startsWith(Difficulty.HARD.getName() + " AI"));
		}
	}
}
