package com.elvovex.lib.play.mode.control;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.Version;
import com.elvovex.lib.play.game.control.GameControl;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.model.GameFilter;
import com.elvovex.lib.play.game.model.GameList;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * Mode control allows to manage games and act as game client.
 *
 */
public interface ModeControl {

	/**
	 * Returns server time for client synchronization.
	 *
	 * @return time
	 */
	public long getTime() throws IOException;

	/**
	 * Returns the version of the game mode.
	 * 
	 * @return version
	 */
	public Version getVersion() throws IOException;

	/**
	 * Every lookup takes the caller's logon first.
	 */
	public Game getGame(Logon logon, long id) throws IOException;

	public Game getGame(Logon logon, String name) throws IOException;

	/**
	 * Games of one player, filtered by status bits; start and limit page the result.
	 */
	public GameList getGameList(Logon logon, Account player, BitGroup statusSet, BitGroup statusMask, long start, long limit) throws IOException;
	
	/**
	 * Total count for the same player and status filter, used to page the list call.
	 */
	public long getGameSize(Logon logon, Account player, BitGroup statusSet, BitGroup statusMask) throws IOException;
	
	/**
	 * Games that match the filter, paged by start and limit.
	 */
	public GameList getGameList(Logon logon, GameFilter filter, long start, long limit) throws IOException;
	
	public long getGameSize(Logon logon, GameFilter filter) throws IOException;
		
	/**
	 * Players in a game, filtered by status bits and paged.
	 */
	public AccountList getPlayerList(Logon logon, Game game, BitGroup statusSet, BitGroup statusMask, long start, long limit) throws IOException;
	
	public long getPlayerSize(Logon logon, Game game, BitGroup statusSet, BitGroup statusMask) throws IOException;
	
	/**
	 * Status bits of one player within one game.
	 */
	public BitGroup getStatus(Logon logon, Game game, Account player) throws IOException;
	
	/**
	 * Returns the game control for controlling games
	 * of this mode.
	 * 
	 * @return game control (or null if none provided)
	 */
	public GameControl getGameControl();
	
}
