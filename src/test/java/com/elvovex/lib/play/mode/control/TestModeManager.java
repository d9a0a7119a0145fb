/*
 * Builds each mode manager over a dynamic-proxy control and checks which game manager it hands
 * out. The `control` helper is nested: the outer proxy stands for the mode control, and its game
 * control is an inner proxy, or null for tourney. Calls on the returned game manager reach the
 * proxies' fixed answers, so the asserted "Updated" and 42 show those calls went through.
 */
package com.elvovex.lib.play.mode.control;

import com.elvovex.lib.play.game.control.GameManager;
import com.elvovex.lib.play.game.control.impl.mmog.MMOGControl;
import com.elvovex.lib.play.game.control.impl.mmog.MMOGManager;
import com.elvovex.lib.play.game.control.impl.real.RealControl;
import com.elvovex.lib.play.game.control.impl.real.RealManager;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.mode.control.impl.ladder.LadderControl;
import com.elvovex.lib.play.mode.control.impl.ladder.LadderManager;
import com.elvovex.lib.play.mode.control.impl.league.LeagueControl;
import com.elvovex.lib.play.mode.control.impl.league.LeagueManager;
import com.elvovex.lib.play.mode.control.impl.tourney.TourneyControl;
import com.elvovex.lib.play.mode.control.impl.tourney.TourneyManager;
import com.elvovex.lib.role.user.model.Logon;

import java.lang.reflect.Proxy;

import org.junit.Assert;
import org.junit.Test;

/**
 * The ladder, league and tourney modes hand out the manager of the game kind their control plays
 * (massive multiplayer, real time or none), which asks that control for the game.
 */
public class TestModeManager {

	/** A control that plays the given game control, answers time 42 and the game "Updated". */
	@SuppressWarnings("unchecked")
	private static <T> T control(Class<T> type, Object gameControl) {
		// One handler serves every method and dispatches on the name alone, so overloads of a name
		// share one answer. Any other method gets null, and Java throws a NullPointerException
		// when null comes back for a primitive return type.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
			switch (method.getName()) {
			case "getGameControl":
				return gameControl;
			case "getTime":
				return 42L;
			case "getGame":
				// A new Game with id 7 is built on every call, so a caller sees the name "Updated"
				// only on a game it fetched from this proxy.
				Game game = new Game(7);
				game.setName("Updated");
				return game;
			default:
				return null;
			}
		});
	}

	@Test
	public void testGameKinds() throws Exception {
		Logon logon = new Logon();
		Game game = new Game(7);
		ModeManager ladder = new LadderManager(control(LadderControl.class, control(MMOGControl.class, null)), () -> logon, null, null);
		GameManager mmog = ladder.getGameManager(game);
		Assert.assertTrue(mmog instanceof MMOGManager);
		// The game handed to getGameManager has no name set, so "Updated" appears only if refresh
		// fetched the game again through the inner proxy.
		mmog.refresh();
		Assert.assertEquals("Updated", mmog.getGame().getName());

		ModeManager league = new LeagueManager(control(LeagueControl.class, control(RealControl.class, null)), () -> logon, null, null);
		GameManager real = league.getGameManager(game);
		Assert.assertTrue(real instanceof RealManager);
		// 42 is the inner proxy's getTime answer, passed through the real manager unchanged.
		Assert.assertEquals(42L, real.getTime());

		// With no game control, getGameManager gives null, yet getGame(7) still reaches the
		// control and returns the proxy's game.
		ModeManager tourney = new TourneyManager(control(TourneyControl.class, null), () -> logon, null, null);
		Assert.assertNull(tourney.getGameManager(game));
		Assert.assertEquals("Updated", tourney.getGame(7).getName());
	}

}
