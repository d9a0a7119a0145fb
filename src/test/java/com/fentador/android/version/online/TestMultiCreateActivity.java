/*
 * Walks from the menu through the games screen to the create form. It fills in the name, scenario,
 * duration, options, password and friend invitation, then submits. It then checks the result
 * twice. On the server, it reads the game through the user's mode manager and the friend's inbox
 * through a separate player coordinator. On screen, the select screen must open offering that game
 * with a password field. The subscription is set before the games button is pressed.
 */
package com.fentador.android.version.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.fentador.core.control.Coordinator;
import com.fentador.core.control.Realm;
import com.fentador.core.model.World;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.comm.mail.model.MailMessageList;
import com.elvovex.lib.play.game.control.impl.turn.TurnManager;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.mode.control.ModeManager;

import org.junit.Test;

/**
 * Creating a game against the game server stand-in: scenario, goal, duration, options, password
 * and invitations to friends; the new game is then offered for joining.
 */
public class TestMultiCreateActivity extends OnlineScreens {

	@Test
	public void testCreateWithPasswordAndInvitation() throws Exception {
		Coordinator kate = player("kate");
		MultiMenuActivity menu = login("jack");
		// The second account is made a friend of the logged-in user before creating, so that
		// ticking the invite-friends box later has someone to mail.
		app().getCoordinator().getBondManager().putFriend(app().getCoordinator().getUserManager().getAccount("kate"));

		// past the subscription gate: this test sets the subscription itself (the stand-in grants none)
		app().setSubscription(new DateTime(System.currentTimeMillis() + 86400000L));
		menu.findViewById(R.id.menu_button_games).performClick();
		MultiGamesActivity games = next(menu, MultiGamesActivity.class);
		games.findViewById(R.id.button_create).performClick();
		MultiCreateActivity create = next(games, MultiCreateActivity.class);

		((EditText) create.findViewById(R.id.field_name)).setText("Jack's War");
		((Spinner) create.findViewById(R.id.spinner_scenario)).setSelection(2);
		// The description loads after the spinner selection; the scenario at index 2 is the one
		// the world check below expects to hold 11 entities.
		waitFor(() -> text(create, R.id.field_description).startsWith("Eleven empires"));
		((Spinner) create.findViewById(R.id.spinner_duration)).setSelection(0);
		((CheckBox) create.findViewById(R.id.checkbox_no_diplomacy)).setChecked(true);
		((CheckBox) create.findViewById(R.id.checkbox_public)).setChecked(false);
		// Checked after the public box is cleared: a non-public game is expected to show the
		// password field.
		assertEquals(View.VISIBLE, create.findViewById(R.id.field_password).getVisibility());
		((EditText) create.findViewById(R.id.field_password)).setText("swords");
		((CheckBox) create.findViewById(R.id.checkbox_invite_friends)).setChecked(true);
		create.findViewById(R.id.button_create).performClick();
		// The create screen must have finished before next() is asked for the activity it started.
		waitFor(create::isFinishing);
		MultiSelectActivity select = next(create, MultiSelectActivity.class);

		// The game is looked up by its name in the MOBILE realm of the logged-in user's
		// coordinator.
		ModeManager jacks = app().getCoordinator().getModeManager(Realm.MOBILE.getId());
		Game game = jacks.getGame("Jack's War");
		assertTrue(game.isPassword());
		assertEquals("jack", game.getHost().getUsername());
		// The game manager is cast to TurnManager to reach the world, so this relies on the game
		// being turn-based.
		World world = (World) ((TurnManager) jacks.getGameManager(game)).getWorld();
		assertEquals(11, world.getEntityList().size());
		// Duration index 0 from the spinner is expected to become a turn duration of 300.
		assertEquals(300, world.getSetup().getTurnConstraint().getDuration());
		assertTrue(world.getSetup().isNoDiplomacy());
		// The invitation is read from the friend's own mail manager, so the subject check proves
		// the server delivered it.
		MailMessageList inbox = kate.getMailManager().getInboxMessageList(0, 10);
		assertEquals("Join Jack's War", inbox.get(0).getSubject());

		// the game is offered for joining, with its password asked for
		waitFor(() -> select.findViewById(R.id.content).getVisibility() == View.VISIBLE);
		assertEquals("Jack's War", text(select, R.id.label_name));
		assertEquals(View.VISIBLE, select.findViewById(R.id.field_password).getVisibility());
	}

}
