package com.elvovex.lib.play.mode.store;

import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.play.mode.model.tourney.Tourney;
import com.elvovex.lib.play.mode.model.tourney.TourneyList;

import java.io.IOException;

/**
 * The tourney dao is an interface to loading and persisting information
 * about tourneys.
 */
public interface TourneyDao {

	/** Prepare tables, run and upgrades. */
	public void setup() throws IOException;

	/**
	 * Total count of stored tourneys, used with list(start, length) for paging.
	 */
	public long size() throws IOException;
	
	/** Returns a limited list of tourneys. */
	public TourneyList list(long start, long length) throws IOException;

	/** Loads a tourney by its name or id. */
	public Tourney get(String name) throws IOException;
	/**
	 * Id lookup overload; the String overload above finds a tourney by name instead.
	 */
	public Tourney get(long id) throws IOException;
	
	/** Loads a list of tourneys by their id. */
	public TourneyList list(LongList ids) throws IOException;
	
	/** Creates/updates/removes a tourney in the database. */
	public void create(Tourney tourney) throws IOException;
	/**
	 * Update and remove act on an existing tourney, presumably identified by its id.
	 */
	public void update(Tourney tourney) throws IOException;
	public void remove(Tourney tourney) throws IOException;
	
}
