/*
 * Answers game, game list and count queries for a mode with exactly one game, reading that game
 * from the GameSingleControl given to setGameControl. setGameControl must be called before any
 * query, because every read goes through that field. The logon plays no part in any lookup. Player
 * lists and status are refused with a RuntimeException.
 */
package com.elvovex.lib.play.mode.control.impl.single;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.Version;
import com.elvovex.lib.play.game.control.impl.GameSingleControl;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.model.GameFilter;
import com.elvovex.lib.play.game.model.GameList;
import com.elvovex.lib.play.mode.control.ModeControl;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * The SingleControl is the base of all other controls for a game using the SINGLE play mode.
 */
public class SingleControl implements ModeControl {

  public SingleControl() {
  }
  
  /**
   * Source of the one game and of the time and version; null until setGameControl is called.
   */
  private GameSingleControl control;

  @Override
  public GameSingleControl getGameControl() {
    return control;
  }
  
  public void setGameControl(GameSingleControl control) {
    this.control = control;
  }
  
	@Override
	public long getTime() {
		return control.getTime();
	}

	@Override
	public Version getVersion() {
		return control.getVersion();
	}

  /**
   * Returns whatever game the control holds, possibly null, for any logon; both other getGame
   * overloads build on this one.
   */
  public Game getGame(final Logon logon) throws IOException {
    return control.getGame();
  }

  @Override
  public Game getGame(final Logon logon, final long gameId) throws IOException {
		Game game = getGame(logon);
		
		// A different id gives null rather than an exception.
		if (game.getId() == gameId) {
		  return game;
		} else {
		  return null;
		}
  }

  @Override
  public Game getGame(final Logon logon, final String gameName) throws IOException {
		Game game = getGame(logon);
		if (game.getName().equals(gameName)) {
		  return game;
		} else {
		  return null;
		}
  }

	@Override
	public GameList getGameList(final Logon logon, final Account userParticipating, final BitGroup conditionsSet, final BitGroup conditionsMask, final long start, final long limit) throws IOException {
		// build the single game list
		GameList games = new GameList();
		// The list holds the current game or is empty; the filters, start and limit do not change
		// that.
		Game game = control.getGame();
		if (game != null) {
			games.add(game);
		}
		
		return games;
	}

	@Override
	public long getGameSize(final Logon logon, final Account userParticipating, final BitGroup conditionsSet, final BitGroup conditionsMask) throws IOException {
		return (control.getGame() != null) ? 1l : 0l;
	}

  @Override
  public GameList getGameList(final Logon logon, final GameFilter filter, long start, long limit) throws IOException {
		// build the single game list
		GameList games = new GameList();
		Game game = control.getGame();
		if (game == null) {
			return games;
		}
		
		// strange algo to filter the game:
		
		if (!game.getHost().equals(filter.getHost())) {
			return games;
		}
		
		if (!game.getScenario().equals(filter.getScenario())) {
			return games;
		}

		if (!game.getObjective().equals(filter.getObjective())) {
			return games;
		}

		// With mask and set, the masked condition bits must equal the set, e.g. mask 0110 and
		// condition 1100 give 0100, which matches set 0100. With only a mask, any shared bit
		// matches. With only a set, all bits must be equal. With neither, the game is kept.
		if (filter.getConditionMask() != null) {
			if (filter.getConditionSet() != null) {
				if ((filter.getConditionMask().getBits() & game.getCondition().getBits()) == filter.getConditionSet().getBits()) {
					games.add(game);
				}
			} else {
				if ((filter.getConditionMask().getBits() & game.getCondition().getBits()) > 0) {
					games.add(game);
				}
			}
		} else if (filter.getConditionSet() != null) {
			if (filter.getConditionSet().getBits() == game.getCondition().getBits()) {
				games.add(game);
			}
		} else {
			games.add(game);
		}
		
		return games;
	}

  @Override
  public long getGameSize(final Logon logon, final GameFilter filter) throws IOException {
  	// Counts by building the filtered list with no limit, so the result is 0 or 1.
  	return getGameList(logon, filter, 0, Long.MAX_VALUE).size();
  }

	@Override
	public AccountList getPlayerList(final Logon logon, final Game game, final BitGroup conditionsSet, final BitGroup conditionsMask, final long start, final long limit) throws IOException {
		throw new RuntimeException("Not supported for single player games.");
	}
	
	@Override
	public long getPlayerSize(final Logon logon, final Game game, final BitGroup conditionsSet, final BitGroup conditionsMask) throws IOException {
		// Always ends in the exception from getPlayerList, which throws before size is read.
		return getPlayerList(logon, game, conditionsSet, conditionsMask, 0, Long.MAX_VALUE).size();
	}

	@Override
	public BitGroup getStatus(final Logon logon, final Game game, final Account account) throws IOException {
		throw new RuntimeException("Not supported for single player games.");
	}

}
