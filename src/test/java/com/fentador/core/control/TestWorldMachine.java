/*
 * Sets up scenario 0 with null as the difficulty and checks that every entity except the player
 * gets a non-player account whose name begins with a known difficulty name, the same form the
 * campaign test reads as HARD followed by " AI".
 */
package com.fentador.core.control;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.fentador.core.model.World;
import com.fentador.core.model.map.Map;
import com.fentador.core.model.player.Difficulty;
import com.fentador.core.model.player.Entity;
import com.fentador.core.store.MapLoader;
import com.elvovex.lib.play.mode.control.impl.simple.SimpleUserSession;

import org.junit.Test;

import java.io.FileInputStream;
import java.io.InputStream;

public class TestWorldMachine {

	/** The single-player menu's random game and the campaign's "Mixed" entry give no difficulty. */
	@Test
	public void mixedDifficultyGivesEachAiADifficultyThatTheTurnReadsBack() throws Exception {
		InputStream input = new FileInputStream("src/main/assets/map.dat");
		Map map = MapLoader.load(input);
		input.close();
		World world = map.createWorld(1, map.getScenarioList().get(0));
		Entity player = world.getEntityList().get(0);
		WorldMachine.setup(world, player, null);
		for (Entity entity : world.getEntityList()) {
			if (entity != player) {
				String name = entity.getAccount().getName();
				assertFalse(SimpleUserSession.isPlayer(entity.getAccount()));
				// The difficulty is the text before the first space. A name without a space gives
				// indexOf -1, and substring then throws StringIndexOutOfBoundsException. The
				// account name is the assertion's message.
				assertNotNull(name, Difficulty.find(name.substring(0, name.indexOf(' '))));
			}
		}
	}
}
