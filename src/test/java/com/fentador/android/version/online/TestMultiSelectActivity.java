package com.fentador.android.version.online;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.fentador.core.control.Coordinator;
import com.fentador.core.control.Realm;
import com.fentador.core.model.World;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.play.game.control.impl.turn.TurnManager;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.mode.control.ModeManager;

import org.junit.Test;

/**
 * Selecting against the game server stand-in: a game's details, and joining it on a chosen
 * empire, which leads to the game's lobby.
 */
public class TestMultiSelectActivity extends OnlineScreens {

	@Test
	public void testJoinOnChosenEmpire() throws Exception {
		Coordinator bob = player("bob");
		Game game = host(bob, "Bob's Lobby", false);
		login("ivy");

		// past the subscription gate: this test sets the subscription itself (the stand-in grants none)
		app().setSubscription(new DateTime(System.currentTimeMillis() + 86400000L));
		String extras = MultiSelectActivity.class.getPackage().getName();
		Intent intent = new Intent(app(), MultiSelectActivity.class);
		intent.putExtra(extras + ".Manager", Realm.MOBILE.getId());
		intent.putExtra(extras + ".Game", game.getId());
		MultiSelectActivity select = start(MultiSelectActivity.class, intent);

		waitFor(() -> select.findViewById(R.id.content).getVisibility() == View.VISIBLE);
		assertEquals("Bob's Lobby", text(select, R.id.label_name));
		assertEquals("bob ", text(select, R.id.label_players));
		assertEquals(View.GONE, select.findViewById(R.id.panel_subscription).getVisibility());
		assertEquals(View.GONE, select.findViewById(R.id.field_password).getVisibility());
		ModeManager bobs = bob.getModeManager(Realm.MOBILE.getId());
		World world = (World) ((TurnManager) bobs.getGameManager(game)).getWorld();
		Spinner empires = (Spinner) select.findViewById(R.id.spinner_entity);
		assertEquals(world.getEntityList().size() - 1, empires.getCount());

		// the second free empire is the third of the world: the first is bob's
		empires.setSelection(1);
		select.findViewById(R.id.button_join).performClick();
		waitFor(select::isFinishing);
		MultiViewActivity lobby = next(select, MultiViewActivity.class);
		assertEquals(game.getId(), lobby.getIntent().getLongExtra(extras + ".Game", 0));
		world = (World) ((TurnManager) bobs.getGameManager(game)).getWorld();
		assertEquals("ivy", world.getEntityList().get(2).getAccount().getUsername());
	}

}
