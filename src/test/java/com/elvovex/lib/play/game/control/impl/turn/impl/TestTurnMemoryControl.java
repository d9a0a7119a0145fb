/*
 * Runs a TurnMemoryManager with CountMachine, whose world is a pair of longs and whose entries are
 * Long values the player submits. Each update stores the sum of the counted entries as that turn's
 * change and advances the world. testTurns traces two turns and reads the changes back by index
 * and by range. It then saves and reloads the world through the byte array streams.
 */
package com.elvovex.lib.play.game.control.impl.turn.impl;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.io.impl.ByteArrayInput;
import com.elvovex.lib.base.io.impl.ByteArrayOutput;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.play.game.model.turn.TurnMachine;
import com.elvovex.lib.play.game.model.turn.TurnStore;
import com.elvovex.lib.play.mode.control.impl.simple.SimpleUserSession;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/**
 * Single-player turns: the manager hands each call with the session's account to the machine,
 * which keeps its game in the memory store.
 */
public class TestTurnMemoryControl {

	/**
	 * Passed together to getPlayers as the filter of counted players; create gives the human
	 * PLAYING and the AI PLAYING_ELIMINATED.
	 */
	private static final BitGroup PLAYING = new BitGroup(1);
	private static final BitGroup PLAYING_ELIMINATED = new BitGroup(3);

	/** World {turn, total}: each update adds up the entries of the players still playing. */
	public static class CountMachine implements TurnMachine {

		public void create(TurnStore store, Object world) throws IOException {
			// One human player whose entries are counted, and one AI whose status the filter in
			// update must leave out.
			store.updatePlayer(SimpleUserSession.createPlayer(), PLAYING);
			store.updatePlayer(SimpleUserSession.createAI(0), PLAYING_ELIMINATED);
		}

		public void update(TurnStore store, Account player) throws IOException {
			// the eliminated AI's entry must not count
			store.putEntry(SimpleUserSession.createAI(0), 100L);
			// A missing entry counts as 0.
			long sum = 0;
			for (Account account : store.getPlayers(PLAYING, PLAYING_ELIMINATED)) {
				Long entry = (Long) store.getEntry(account);
				sum += (entry == null) ? 0 : entry;
			}
			long[] world = (long[]) store.getWorld();
			// The change for turn world[0] is that turn's sum, so change indexes start at 0.
			store.putChange(world[0], sum);
			// Turn and total advance together, e.g. from {1, 3} with sum 5 to {2, 8}.
			store.putWorld(new long[] {world[0] + 1, world[1] + sum});
			// Entries are cleared so that the next turn starts with none.
			store.clearEntries();
		}

		public Object getWorld(TurnStore store, Account player) throws IOException {
			return store.getWorld();
		}

		public Object getChange(TurnStore store, Account player, long index) throws IOException {
			return store.getChange(index);
		}

		public List<Object> getChanges(TurnStore store, Account player, long index, long endIndex) throws IOException {
			return store.getChanges(index, endIndex);
		}

		public void submit(TurnStore store, Account player, Object entry) throws IOException {
			store.putEntry(player, entry);
		}

		public void reset(TurnStore store, Account player) throws IOException {
			store.clearEntry(player);
		}

		public void command(TurnStore store, Account player, Object command) {
		}

		public void start(TurnStore store, Account player) {
		}

		public void encodeWorld(Output output, Object world) throws IOException {
			// Turn first, then total; decodeWorld reads them in the same order.
			output.writeLong(((long[]) world)[0]);
			output.writeLong(((long[]) world)[1]);
		}

		public Object decodeWorld(Input input) throws IOException {
			return new long[] {input.readLong(), input.readLong()};
		}

		/**
		 * Changes, entries, commands and options are not encoded here; only the world round trip
		 * is checked.
		 */
		public void encodeChange(Output output, Object change) {
		}

		public Object decodeChange(Input input) {
			return null;
		}

		public void encodeEntry(Output output, Object entry) {
		}

		public Object decodeEntry(Input input) {
			return null;
		}

		public void encodeCommand(Output out, Object command) {
		}

		public Object decodeCommand(Input in) {
			return null;
		}

		public void encodeOption(Output out, Object options) {
		}

		public Object decodeOption(Input in) {
			return null;
		}
	}

	@Test
	public void testTurns() throws Exception {
		// Starts from turn 0 and total 0.
		TurnMemoryManager manager = new TurnMemoryManager(new long[] {0, 0}, new CountMachine());
		manager.start();
		manager.submit(3L);
		// First turn: the sum is 3, so change 0 is 3 and the world becomes {1, 3}.
		manager.update();
		manager.submit(4L);
		// reset clears the entry 4, so the next update sees only 5.
		manager.reset();
		manager.submit(5L);
		// Second turn: the sum is 5, so change 1 is 5 and the world becomes {2, 8}.
		manager.update();

		Assert.assertEquals(5L, manager.getChange(1));
		Assert.assertEquals(Arrays.asList((Object) 3L, 5L), manager.getChanges(0, 2));
		// An end index past the last change yields only the changes that exist.
		Assert.assertEquals(Arrays.asList((Object) 5L), manager.getChanges(1, 9));
		Assert.assertArrayEquals(new long[] {2, 8}, (long[]) manager.getWorld());

		// a saved game loads with its world
		ByteArrayOutput output = new ByteArrayOutput();
		manager.save(output);
		// The saved bytes are read back with a new machine.
		TurnMemoryManager loaded = new TurnMemoryManager(new ByteArrayInput(output.toByteArray()), new CountMachine());
		Assert.assertArrayEquals(new long[] {2, 8}, (long[]) loaded.getWorld());
	}

}
