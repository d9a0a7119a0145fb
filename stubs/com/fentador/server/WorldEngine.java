package com.fentador.server;

import com.fentador.core.control.GameUtil;
import com.fentador.core.control.WorldMachine;
import com.fentador.core.model.World;
import com.fentador.core.model.player.Difficulty;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.player.EntityList;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.play.game.control.GameException;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.model.turn.TurnEngine;
import com.elvovex.lib.play.game.model.turn.TurnStore;
import com.elvovex.lib.play.mode.control.impl.simple.SimpleUserSession;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in turn engine of the game server stand-in (GameServer): the game's rules are
 * WorldMachine's; this adds what a game on a server needs beyond a memory game. A join puts the
 * account on the chosen empire (the option is the empire's index), a disjoin frees it again, and
 * on each update an AI plays every empire that no account has joined, which stays open for a late
 * join.
 */
public class WorldEngine extends WorldMachine implements TurnEngine {

	@Override
	public void init(String setting) {
		// nothing to set up
	}

	@Override
	public void join(TurnStore store, Account player, Object option) throws GameException, IOException {
		World world = (World) store.getWorld();
		Entity entity = world.getEntityList().get((Integer) option);
		if (entity.getAccount() != null || !entity.isAlive()) {
			throw new GameException("error.EmpireTaken[i18n]: The empire is not free.");
		}
		entity.setAccount(player);
		store.putWorld(world);

		// the new player is playing, as the host of a memory game is
		BitGroup status = new BitGroup();
		status.setOn(GameUtil.PLAYER_STATUS_BIT_PLAYING, true);
		store.updatePlayer(player, status);
		Game game = store.getGame();
		BitGroup condition = game.getCondition();
		condition.setOn(GameUtil.CONDITION_BIT_CLOSED, world.getEntityList().isFull());
		store.updateGame(game.getProgress(), condition);
	}

	@Override
	public void disjoin(TurnStore store, Account player) throws GameException, IOException {
		World world = (World) store.getWorld();
		EntityList entities = world.getEntityList();
		for (int i = 0; i < entities.size(); i++) {
			if (player.equals(entities.get(i).getAccount())) {
				entities.get(i).setAccount(null);
			}
		}
		store.putWorld(world);
	}

	@Override
	public void delete(TurnStore store, Account player) {
		// the game logic removes the world, changes and entries
	}

	@Override
	public void update(TurnStore store, Account player) throws GameException, IOException {
		super.update(playedByAI(store), player);
	}

	/**
	 * The store as the machine sees it during an update: an empire without an account is given an
	 * AI account when the world is read and loses it again when the world is stored, and the AI
	 * orders stay with this update (the game's entries are its players').
	 */
	private static TurnStore playedByAI(TurnStore store) {
		Map<Account, Object> entries = new HashMap<Account, Object>();
		return (TurnStore) Proxy.newProxyInstance(TurnStore.class.getClassLoader(), new Class<?>[] { TurnStore.class }, (proxy, method, args) -> {
			switch (method.getName()) {
			case "getWorld":
				World world = (World) store.getWorld();
				EntityList entities = world.getEntityList();
				for (int n = 0; n < entities.size(); n++) {
					if (entities.get(n).getAccount() == null) {
						entities.get(n).setAccount(SimpleUserSession.createAI(n, Difficulty.NORMAL.getName() + " AI (" + (n + 1) + ")"));
					}
				}
				return world;
			case "putWorld":
				for (Entity entity : ((World) args[0]).getEntityList()) {
					if (entity.getAccount() != null && !SimpleUserSession.isPlayer(entity.getAccount())) {
						entity.setAccount(null);
					}
				}
				break;
			case "putEntry":
				if (!SimpleUserSession.isPlayer((Account) args[0])) {
					entries.put((Account) args[0], args[1]);
					return null;
				}
				break;
			case "getEntries":
				Map<Account, Object> all = new HashMap<Account, Object>(store.getEntries());
				all.putAll(entries);
				return all;
			case "clearEntries":
				entries.clear();
				break;
			default:
			}
			try {
				return method.invoke(store, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		});
	}

}
