package com.elvovex.lib.play.mode.control.impl.simple;

import com.elvovex.lib.play.game.control.impl.turn.TurnManager;
import com.elvovex.lib.play.game.control.impl.turn.impl.TestTurnMemoryControl;
import com.elvovex.lib.play.game.control.impl.turn.impl.TurnExplorerControl;
import com.elvovex.lib.play.game.model.Game;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The simple mode over games saved as files: games are created and saved in a folder, the manager
 * of a game plays on that game's saved world, and a deleted game is gone.
 */
public class TestSimpleManager {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void testExplorerGames() throws Exception {
		TurnExplorerControl control = new TurnExplorerControl(folder.getRoot().getPath(), new TestTurnMemoryControl.CountMachine());
		SimpleManager manager = new SimpleManager(control);
		manager.createGame("Duel", new long[] {0, 0});
		control.save(control.getGame());
		manager.createGame("Melee", new long[] {5, 7});
		control.save(control.getGame());
		Assert.assertEquals(2, manager.getGameSize());
		Game duel = manager.getGame("Duel");
		Game melee = manager.getGame("Melee");
		Assert.assertEquals(duel.getId() + 1, melee.getId());
		// a manager started afresh over the folder finds the saved games
		Assert.assertEquals(melee.getId(), new SimpleManager(new TurnExplorerControl(folder.getRoot().getPath(), new TestTurnMemoryControl.CountMachine())).getGame("Melee").getId());

		TurnManager turns = (TurnManager) manager.getGameManager(duel);
		Assert.assertArrayEquals(new long[] {0, 0}, (long[]) turns.getWorld());
		turns.update();
		control.save(duel);
		Assert.assertArrayEquals(new long[] {5, 7}, (long[]) ((TurnManager) manager.getGameManager(melee)).getWorld());
		Assert.assertArrayEquals(new long[] {1, 0}, (long[]) ((TurnManager) manager.getGameManager(duel)).getWorld());

		manager.deleteGame(duel);
		Assert.assertEquals(1, manager.getGameSize());
		Assert.assertEquals("Melee", manager.getGameList(0, 10).get(0).getName());
	}

}
