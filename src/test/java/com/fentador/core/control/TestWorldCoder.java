/*
 * Checks that WorldCoder's three encodings (world, change and entry) round-trip. First, a tutorial
 * game with an added economy trigger is started, updated once, saved and restored, and the two
 * worlds' bytes are compared. Next, the turn-2 change is encoded, decoded and replayed on two
 * clones of the world. Last, a list of player orders is encoded, decoded and encoded again.
 * Equality is always judged on encoded bytes, so the model objects need no equals of their own.
 */
package com.fentador.core.control;

import com.fentador.core.model.World;
import com.fentador.core.model.action.ActionList;
import com.fentador.core.model.action.MoveAction;
import com.fentador.core.model.action.RecruitAction;
import com.fentador.core.model.event.EconomyEvent;
import com.fentador.core.model.event.Event;
import com.fentador.core.model.event.EventList;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.trigger.EconomyTrigger;
import com.elvovex.lib.base.io.impl.ByteArrayInput;
import com.elvovex.lib.base.io.impl.ByteArrayOutput;
import com.elvovex.lib.play.game.control.impl.turn.impl.TurnMemoryManager;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class TestWorldCoder {

	/**
	 * One coder serves every encode and decode call in the test.
	 */
	private final WorldCoder coder = new WorldCoder();

	/**
	 * Encodes any world so that two worlds can be compared with assertArrayEquals. The bytes are
	 * read only after flush.
	 */
	private byte[] world(Object world) throws Exception {
		ByteArrayOutput out = new ByteArrayOutput();
		coder.encodeWorld(out, world);
		out.flush();
		return out.toByteArray();
	}

	@Test
	public void savedGameRestoresAndTurnChangesAndOrdersRoundTrip() throws Exception {
		World start = TestDirector.tutorialWorld();
		EconomyTrigger upturn = new EconomyTrigger();
		// The trigger is set for turn 2, the turn that the single update below reaches, with an
		// adjustment of 700.
		upturn.setTurn(2);
		upturn.setAdjustment(700);
		start.getTriggers().add(upturn);
		TurnMemoryManager manager = new TurnMemoryManager(start, new WorldMachine());
		manager.start();
		manager.update();

		// save and restore the game as the app does
		ByteArrayOutput saved = new ByteArrayOutput();
		manager.save(saved);
		saved.close();
		// The restored manager is built from the saved bytes alone.
		TurnMemoryManager restored = new TurnMemoryManager(new ByteArrayInput(saved.toByteArray()), new WorldMachine());
		// The world of the manager that saved is the reference for the restored one.
		World world = (World) manager.getWorld();
		assertEquals(2, world.getTurn());
		assertArrayEquals(world(world), world(restored.getWorld()));

		// the turn's change, trigger event included, decodes to the same effect
		EventList change = (EventList) manager.getChange(2);
		ByteArrayOutput out = new ByteArrayOutput();
		coder.encodeChange(out, change);
		out.flush();
		EventList decoded = (EventList) coder.decodeChange(new ByteArrayInput(out.toByteArray()));
		EconomyEvent economy = null;
		// If several economy events are present, the last one is kept.
		for (Event event : decoded) {
			if (event instanceof EconomyEvent) economy = (EconomyEvent) event;
		}
		assertNotNull(economy);
		assertEquals(700, economy.getAdjustment());
		// Each change runs on its own clone, so both start from the same world and neither sees
		// the other's effects.
		World expected = world.clone();
		change.execute(expected);
		World actual = world.clone();
		decoded.execute(actual);
		assertArrayEquals(world(expected), world(actual));

		Entity player = actual.getEntityList().get(10);
		long money = player.getMoney();
		// Running the decoded economy event once more adds its 700 to entity 10's money, for
		// example 1200 becomes 1900.
		economy.execute(actual);
		assertEquals(money + 700, player.getMoney());

		// a player's orders travel the same way
		ActionList entry = new ActionList();
		// The two orders use ids 1 and 2; the move sends 800 from the ruler's province to province
		// 22.
		entry.add(RecruitAction.create(actual, player, 1, player.getRulerPosition(), 300));
		entry.add(MoveAction.create(actual, player, 2, player.getRulerPosition(), actual.getProvinceList().get(22), true, 800));
		out = new ByteArrayOutput();
		coder.encodeEntry(out, entry);
		out.flush();
		byte[] bytes = out.toByteArray();
		ByteArrayOutput again = new ByteArrayOutput();
		// Decoded orders are checked by encoding them again and comparing bytes, the same test as
		// for worlds.
		coder.encodeEntry(again, coder.decodeEntry(new ByteArrayInput(bytes)));
		again.flush();
		assertArrayEquals(bytes, again.toByteArray());
	}
}
