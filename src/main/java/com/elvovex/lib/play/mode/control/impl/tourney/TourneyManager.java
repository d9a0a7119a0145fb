/*
 * Exposes tourney-mode operations on top of ModeManager. The constructor hands the tourney
 * control, user session, wall control and note control to the superclass. Creating, deleting,
 * joining and leaving declare ModeException as well as IOException, while the query methods
 * declare only IOException. Each listing method takes a start and length range and has a matching
 * size method with the same filters, so a caller can page through the results.
 */
package com.elvovex.lib.play.mode.control.impl.tourney;

import com.elvovex.lib.comm.wall.control.WallControl;
import com.elvovex.lib.data.note.control.NoteControl;
import com.elvovex.lib.play.game.model.GameList;
import com.elvovex.lib.play.mode.control.ModeException;
import com.elvovex.lib.play.mode.control.ModeManager;
import com.elvovex.lib.play.mode.model.tourney.Tourney;
import com.elvovex.lib.play.mode.model.tourney.TourneyList;
import com.elvovex.lib.play.mode.model.tourney.TourneyPlayer;
import com.elvovex.lib.play.mode.model.tourney.TourneyPlayerList;
import com.elvovex.lib.play.mode.model.tourney.TourneySetup;
import com.elvovex.lib.role.user.control.UserSession;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;

/**
 * The TourneyManager class allows you to manage tourneys.
 */
public class TourneyManager extends ModeManager {

    // constructor
  
    public TourneyManager(TourneyControl control, UserSession session, WallControl wallControl, NoteControl noteControl) {
        // Passes all four collaborators straight through to ModeManager; TourneyManager declares
        // no fields of its own.
        super(control, session, wallControl, noteControl);
    }

	public void createTourney(TourneySetup setup) throws ModeException, IOException {
		throw new RuntimeException("Not implemented!");
	}
	
	public void deleteTourney(Tourney tourney) throws ModeException, IOException {
		throw new RuntimeException("Not implemented!");
	}

	/**
	 * Filters by account and TourneyPlayer.Status; getTourneySize with the same two arguments
	 * gives the total to page against.
	 */
	public TourneyList getTourneyList(Account account, TourneyPlayer.Status status, long start, long length) throws IOException {
		throw new RuntimeException("Not implemented!");
	}

	public long getTourneySize(Account account, TourneyPlayer.Status status) throws IOException {
		throw new RuntimeException("Not implemented!");
	}

	/**
	 * Pairs with getPlayerSize for the same tourney, which gives the count this range is taken
	 * from.
	 */
	public TourneyPlayerList getPlayerList(Tourney tourney, long start, long length) throws IOException {
		throw new RuntimeException("Not implemented!");
	}

	public long getPlayerSize(Tourney tourney) throws IOException {
		throw new RuntimeException("Not implemented!");
	}

	/**
	 * Looks a tourney up by name, while the overload below takes the numeric id, matching the two
	 * get methods of TourneyDao.
	 */
	public Tourney getTourney(String name) throws IOException {
		throw new RuntimeException("Not implemented!");
	}

	public Tourney getTourney(long id) throws IOException {
		throw new RuntimeException("Not implemented!");
	}

	public TourneyList getTourneyList(long start, long length) throws IOException {
		throw new RuntimeException("Not implemented!");
	}

	public long getTourneySize() throws IOException {
		throw new RuntimeException("Not implemented!");
	}

	/**
	 * The account is the only filter; getJoinableTourneySize with the same account gives the
	 * matching count.
	 */
	public TourneyList getJoinableTourneyList(Account account, long start, long length) throws IOException {
		throw new RuntimeException("Not implemented!");
	}

	public long getJoinableTourneySize(Account account) throws IOException {
		throw new RuntimeException("Not implemented!");
	}
	
	public GameList getGameList(Tourney tourney, long start, long length) throws IOException {
        throw new RuntimeException("Not implemented!");
    }

    public long getGameSize(Tourney tourney) throws IOException {
        throw new RuntimeException("Not implemented!");
    }
	
	/**
	 * The password is passed as a separate string because Tourney itself carries only a boolean
	 * password flag.
	 */
	public void join(Tourney tourney, String password) throws ModeException, IOException {
		throw new RuntimeException("Not implemented!");
	}

    public void disjoin(Tourney tourney) throws ModeException, IOException {
        throw new RuntimeException("Not implemented!");
    }
	
}
