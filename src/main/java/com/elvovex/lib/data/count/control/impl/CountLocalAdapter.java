/*
 * Maps each CountAdapter operation one to one onto the CountDao: create, update, delete, inc, dec,
 * get, list and size. It adds no checks or conversion, so null or unknown ids, empty id lists and
 * failures behave exactly as the DAO defines.
 */
package com.elvovex.lib.data.count.control.impl;

import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.data.count.control.CountAdapter;
import com.elvovex.lib.data.count.control.CountException;
import com.elvovex.lib.data.count.model.Count;
import com.elvovex.lib.data.count.model.CountList;
import com.elvovex.lib.data.count.store.CountDao;

import java.io.IOException;

/**
 * Control adapter for local count object access from the count DAO.
 * 
 */
public final class CountLocalAdapter implements CountAdapter {

	/**
	 * The only state; set in the constructor and used by every call.
	 */
	private CountDao countDao;
	
	public CountLocalAdapter(CountDao countDao) {
		this.countDao = countDao;
	}

	
	/// count operations
	
	@Override
	public void createCount(Count object) throws CountException, IOException {
		countDao.create(object);
	}

	@Override
	public void updateCount(Count object) throws CountException, IOException {
		countDao.update(object);
	}

	@Override
	public void deleteCount(long id) throws CountException, IOException {
		countDao.delete(id);
	}

	@Override
	public void incCount(long id) throws CountException, IOException {
		// The increment is left to the DAO, so reading and writing the count happen there rather
		// than here.
		countDao.inc(id);
	}

	@Override
	public void decCount(long id) throws CountException, IOException {
		countDao.dec(id);
	}

	@Override
	public Count getCount(long id) throws IOException {
		return countDao.get(id);
	}

	@Override
	public CountList getCountList(LongList ids) throws IOException {
		return countDao.list(ids);
	}

	@Override
	public CountList getCountList(long start, long limit) throws IOException {
		return countDao.list(start, limit);
	}

	@Override
	public long getCountSize() throws IOException {
		return countDao.size();
	}
	
}
