package com.elvovex.lib.play.game.control.impl.turn;

import com.elvovex.lib.play.game.control.GameControl;
import com.elvovex.lib.play.game.control.GameException;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.model.turn.TurnCoder;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;
import java.util.List;

/**
 * A turn-based game user control.
 */
public interface TurnControl extends GameControl {

	/**
	 * The coder (serializer) for this game data objects.
	 */
	TurnCoder getCoder();
	
	/**
	 * This method returns the game world for the given logon.
	 */
	Object getWorld(Logon logon, Game game) throws GameException, IOException;
	
	/**
	 * Retrieves the single change on a given index for a game.
	 * @param index The change index to retrieve.
	 */
	Object getChange(Logon logon, Game game, long index) throws GameException, IOException;

	/**
	 * Retrieves the list of changes from start to stop index.
	 * @param fromIndex The start change index to retrieve.
	 * @param toIndex The stop change index to retrieve.
	 */
	List<Object> getChanges(Logon logon, Game game, long fromIndex, long toIndex) throws GameException, IOException;
	
	/**
	 * Submits modifications to the server.
	 */
	void submit(Logon logon, Game game, Object submission) throws GameException, IOException;
	
	/**
	 * Updates (advances) the game.
	 */
	void update(Logon logon, Game game) throws GameException, IOException;
	
	/**
	 * Resets the game for the given logon.
	 */
	void reset(Logon logon, Game game) throws GameException, IOException;
	
	/**
	 * Starts the game.
	 */
	void start(Logon logon, Game game) throws GameException, IOException;
	
	/**
	 * Handles a direct command for the game.
	 */
	void command(Logon logon, Game game, Object command) throws GameException, IOException;

}
