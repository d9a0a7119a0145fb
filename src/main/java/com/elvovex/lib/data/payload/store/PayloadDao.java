package com.elvovex.lib.data.payload.store;

import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.data.payload.model.Payload;
import com.elvovex.lib.data.payload.model.PayloadList;

import java.io.IOException;

/**
 * Payloads are rows of an id and a byte blob; list(from, limit) pages by ascending id.
 */
public interface PayloadDao {
	
	/**
	 * Initializes/creates a data store setup. The data store is created if necessary.
	 * @throws IOException
	 */
	public void setup() throws IOException;
	
	public void create(Payload object) throws IOException;
	public void update(Payload object) throws IOException;
	public void remove(Payload object) throws IOException;
	
	/**
	 * Returns null when no row has the id.
	 */
	public Payload get(long id) throws IOException;

	/**
	 * from is the row offset in ascending id order and limit the page size; for example from 20,
	 * limit 10 returns rows 21 to 30.
	 */
	public PayloadList list(long from, long limit) throws IOException;
	/**
	 * An empty id list returns an empty list; ids with no row are skipped, so the result can be
	 * shorter than the input.
	 */
	public PayloadList list(LongList ids) throws IOException;
	
	/**
	 * Returns the number of payload entries stored in this data store.
	 * @return
	 */
	public long size() throws IOException;
	
}
