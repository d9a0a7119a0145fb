/*
 * Plays the tutorial world through a Director backed by an in-memory TurnMemoryManager. A listener
 * collects every executed event, and the test checks that the player's recruit and move, AI moves,
 * income and update events all appear within a few turns, and that the goal ranks all 11 entities.
 * tutorialWorld and toInput are package-level helpers that TestWorldCoder uses too. The second
 * test uses a Recorder on its own to show that repeated recruit and disband orders on one province
 * merge, while the province totals change as soon as each order is entered.
 */
package com.fentador.core.control;

import com.fentador.core.model.World;
import com.fentador.core.model.action.Action;
import com.fentador.core.model.event.Event;
import com.fentador.core.model.event.EventList;
import com.fentador.core.model.event.IncomeEvent;
import com.fentador.core.model.event.MoveEvent;
import com.fentador.core.model.event.RecruitEvent;
import com.fentador.core.model.event.UpdateEvent;
import com.fentador.core.model.goal.EntityStandingList;
import com.fentador.core.model.map.Map;
import com.fentador.core.model.player.Difficulty;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.world.Province;
import com.fentador.core.store.MapLoader;
import com.elvovex.lib.play.game.control.impl.turn.impl.TurnMemoryManager;

import org.junit.Test;

import java.io.FileInputStream;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class TestDirector {

	/** Loads map.dat and sets up the tutorial world as the app's tutorial button does. */
	static World tutorialWorld() throws Exception {
		// The path is relative to the working directory, so the tests must run from the module
		// root.
		InputStream input = new FileInputStream("src/main/assets/map.dat");
		Map map = MapLoader.load(input);
		input.close();
		// Scenario index 2 is the tutorial, here and in TestMapLoader.
		World world = map.createWorld(1, map.getScenarioList().get(2));
		world.getSetup().setNoManagement(true);
		world.getSetup().setNoDiplomacy(true);
		world.getSetup().setNoMessaging(true);
		// Entity 10 is the player, at EASY, and the event checks in the first test identify the
		// player by that index.
		WorldMachine.setup(world, world.getEntityList().get(10), Difficulty.EASY);
		return world;
	}

	/** Replays the turn's events until the player may enter orders (or the game is over). */
	static void toInput(Director director) throws Exception {
		// A do loop, so proceed runs at least once even if the director is already done. In SETUP,
		// setup must run before proceed.
		do {
			if (director.getState() == Director.State.SETUP) {
				director.setup();
			}
			director.proceed();
		} while (!director.getState().isDone());
	}

	@Test
	public void tutorialPlaysTurnsWithPlayerOrdersAiMovesIncomeAndStandings() throws Exception {
		TurnMemoryManager manager = new TurnMemoryManager(tutorialWorld(), new WorldMachine());
		manager.start();
		Director director = new Director(manager);
		// Final so that the anonymous listener can add to it.
		final EventList seen = new EventList();
		director.addDirectorListener(new Director.DirectorListener() {
			public void handleState(Director.State state) { }
			// Events passed with execute false are skipped, so only events that take effect are
			// counted. Every event of a handleEvents batch is kept.
			public void handleEvent(Event event, boolean execute) { if (execute) seen.add(event); }
			public void handleEvents(EventList events) { seen.addAll(events); }
			public void handleAction(Action action) { }
			public void handleActionUndo() { }
		});

		toInput(director);
		assertEquals(Director.State.INPUT, director.getState());
		Entity player = director.getEntity();
		assertEquals("Kestrel", player.getName());
		Province ruler = player.getRulerPosition();
		// Province 22 is the move target, and the final check looks for a move event from entity
		// 10 to target 22.
		Province target = director.getWorld().getProvinceList().get(22);
		// Both orders must be accepted before submit, or the events the final check looks for
		// would never be made.
		assertTrue(director.enterRecruit(ruler, 1000));
		assertTrue(director.enterMove(ruler, target, 1500, false));
		director.submit();
		// The first turn is walked through one step at a time to check that submit and proceed
		// reach NEXT before update is called.
		director.proceed();
		assertEquals(Director.State.NEXT, director.getState());
		director.update();
		director.proceed();

		// Up to three more turns, stopping early if the game exits. Each turn is submitted with no
		// orders entered, so only the AI moves.
		for (int turn = 2; turn <= 4 && director.getState() != Director.State.EXIT; turn++) {
			toInput(director);
			if (director.getState() == Director.State.INPUT) {
				director.submit();
				director.proceed();
				director.update();
				director.proceed();
			}
		}
		// One more replay, so the events that follow the last update also reach the listener.
		toInput(director);

		World world = director.getWorld();
		// The check only asks for turn 4, so it still holds if the game exits during the loop.
		assertTrue(world.getTurn() >= 4);
		boolean playerRecruited = false, playerMoved = false, aiMoved = false, income = false, update = false;
		for (Event event : seen) {
			// Events carry entity and province indexes rather than objects, so they are compared
			// with the player's index 10 and target 22.
			playerRecruited |= event instanceof RecruitEvent && ((RecruitEvent) event).getEntity() == 10;
			if (event instanceof MoveEvent) {
				MoveEvent move = (MoveEvent) event;
				playerMoved |= move.getEntity() == 10 && move.getTarget() == 22;
				// Any move by an entity other than 10 counts as an AI move, since 10 is the only
				// player.
				aiMoved |= move.getEntity() != 10;
			}
			income |= event instanceof IncomeEvent;
			update |= event instanceof UpdateEvent;
		}
		assertTrue(playerRecruited && playerMoved && aiMoved && income && update);

		EntityStandingList standings = world.getGoal().getEntityStandings();
		// One standing per entity of the tutorial, 11 in all.
		assertEquals(11, standings.size());
		assertEquals(1, standings.get(0).getRank());
		// 1/11 is an even share among 11 entities, so points above it show the leader is ahead of
		// an even split.
		assertTrue(standings.get(0).getPoints() > 1f / 11);
	}

	@Test
	public void mergedRecruitAndDisbandOrdersKeepTheProvinceTotal() throws Exception {
		World world = tutorialWorld();
		Entity kestrel = world.getEntityList().get(10);
		Province ruler = kestrel.getRulerPosition();
		int military = ruler.getMilitary(), population = ruler.getPopulation();
		// The Recorder changes the world as each order is entered, which is why the province
		// totals below move without any submit.
		Recorder recorder = new Recorder(world, kestrel);
		assertTrue(recorder.enterRecruit(ruler, 100));
		assertTrue(recorder.enterRecruit(ruler, 50));
		assertTrue(recorder.enterDisband(ruler, 30));
		assertTrue(recorder.enterDisband(ruler, 20));
		// Orders of the same kind on one province merge: recruits of 100 and 50 and disbands of 30
		// and 20 leave 2 actions.
		assertEquals(2, recorder.getActions().size());
		// The net change is 150 - 50 = 100 soldiers, taken one for one from the population.
		assertEquals(military + 100, ruler.getMilitary());
		assertEquals(population - 100, ruler.getPopulation());
	}
}
