/*
 * Adapts a GameExplorerControl into a SimpleControl. Time, version, game creation, deletion,
 * lookup by name or id, and the plain game list and count go straight to that control along with
 * the logon of the caller. Filtered game lists and counts, player queries and status lookups are
 * not offered: they throw a RuntimeException at once, without touching the wrapped control.
 * SimpleManager builds one of these and reaches the wrapped control again through getGameControl.
 */
package com.elvovex.lib.play.mode.control.impl.simple.impl;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.Version;
import com.elvovex.lib.play.game.control.impl.GameExplorerControl;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.model.GameFilter;
import com.elvovex.lib.play.game.model.GameList;
import com.elvovex.lib.play.mode.control.ModeException;
import com.elvovex.lib.play.mode.control.impl.simple.SimpleControl;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

public class SimpleExplorerControl implements SimpleControl {
	
	// the control we are using
	private GameExplorerControl control;
	
	public SimpleExplorerControl(GameExplorerControl control) {
		this.control = control;
	}

	
	/**
	 * Returns the wrapped instance itself, which SimpleManager relies on when it calls setup to
	 * point that control at a game.
	 */
	public GameExplorerControl getGameControl() {
		return this.control;
	}

	public long getTime() throws IOException {
		return control.getTime();
	}
	
	public Version getVersion() throws IOException {
		return control.getVersion();
	}

	
	// simple mode
	
	public void createGame(Logon user, String name, Object params) throws ModeException, IOException {
		// ModeException and IOException thrown by the wrapped control pass through unchanged.
		control.createGame(user, name, params);
	}
	
	public void deleteGame(Logon user, Game game) throws ModeException, IOException {
		control.deleteGame(user, game);
	}

	public Game getGame(Logon user, String name) throws IOException {
		return control.getGame(user, name);
	}
	
	public Game getGame(Logon user, long id) throws IOException {
		return control.getGame(user, id);
	}
	
	public GameList getGameList(Logon user, long start, long limit) throws IOException {
		return control.getGameList(user, start, limit);
	}

	public long getGameSize(Logon user) throws IOException {
		return control.getGameSize(user);
	}
	
	public GameList getGameList(Logon user, Account account, BitGroup statusSet, BitGroup statusMask,
			long start, long limit) throws IOException {
		// Callers get an unchecked exception here, not an IOException, so catching IOException
		// alone will not handle these lists filtered by status.
		throw new RuntimeException("not supported");
	}

	public long getGameSize(Logon user, Account account, BitGroup statusSet, BitGroup statusMask)
			throws IOException {
		throw new RuntimeException("not supported");
	}
	
	/**
	 * The GameFilter forms of the game list and the game count fail the same way, whatever the
	 * filter.
	 */
	public GameList getGameList(Logon user, GameFilter filter, long start, long limit) throws IOException {
		throw new RuntimeException("not supported");
	}
	
	public long getGameSize(Logon user, GameFilter filter) throws IOException {
		throw new RuntimeException("not supported");
	}
	
	
	// player queries

	public AccountList getPlayerList(Logon user, Game game, BitGroup statusSet, BitGroup statusMask,
			long start, long limit) throws IOException {
		// Player queries fail whatever the game, masks or paging values are.
		throw new RuntimeException("not supported");
	}

	public long getPlayerSize(Logon user, Game game, BitGroup statusSet, BitGroup statusMask) throws IOException {
		throw new RuntimeException("not supported");
	}

	/**
	 * The status of an account in a game cannot be read in this mode; every call throws.
	 */
	public BitGroup getStatus(Logon user, Game game, Account account) throws IOException {
		throw new RuntimeException("not supported");
	}
	
}
