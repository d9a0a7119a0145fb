package com.elvovex.lib.exec.script.store;

import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.exec.script.model.Script;
import com.elvovex.lib.exec.script.model.ScriptList;

import java.io.IOException;

/**
 * Storage for scripts; every operation reports storage failures as IOException.
 */
public interface ScriptDao {

	public void setup() throws IOException;

	/** Creates the script. A positive id is stored as given, otherwise a generated id is assigned to the script. */
	public void create(Script script) throws IOException;
	public void update(Script script) throws IOException;
	public void remove(Script script) throws IOException;

	/**
	 * Looks up one script by id.
	 */
	public Script get(long id) throws IOException;
	public ScriptList list(LongList ids) throws IOException;
	/**
	 * Returns one page of scripts, skipping start rows and returning at most limit rows.
	 */
	public ScriptList list(long start, long limit) throws IOException;

	public long size() throws IOException;
	
}
