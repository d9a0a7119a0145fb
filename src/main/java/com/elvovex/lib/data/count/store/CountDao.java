/*
 * Defines the storage contract for Count records, each keyed by a long id. Any failure reaches
 * callers as an IOException. The contract covers table setup, writes, atomic increment and
 * decrement, single and batch reads, paging and a row count.
 */
package com.elvovex.lib.data.count.store;

import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.data.count.model.Count;
import com.elvovex.lib.data.count.model.CountList;

import java.io.IOException;

public interface CountDao {
	
	public void setup() throws IOException;

	public void create(Count object) throws IOException;

	public void update(Count object) throws IOException;

	public void delete(long ourId) throws IOException;

	public void inc(long ourId) throws IOException;

	public void dec(long ourId) throws IOException;

	public Count get(long ourId) throws IOException;

	public CountList list(long start, long limit) throws IOException;

	/**
	 * Returns one entry per requested id, in request order, with null where no row exists.
	 */
	public CountList list(LongList ourIds) throws IOException;

	public long size() throws IOException;
	
}
