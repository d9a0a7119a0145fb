/*
 * Defines the storage operations for count records: create, update and delete whole records, step
 * one count up or down by id, and read one record, a chosen set of ids, a range or the total
 * number. CountLocalAdapter implements it by forwarding to a DAO.
 */
package com.elvovex.lib.data.count.control;

import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.data.count.model.Count;
import com.elvovex.lib.data.count.model.CountList;

import java.io.IOException;

/**
 * Handles the data access of count objects.
 * 
 */
public interface CountAdapter {

    public void createCount(Count object) throws CountException, IOException;
    public void updateCount(Count object) throws CountException, IOException;
    public void deleteCount(long id) throws CountException, IOException;
	
    public void incCount(long id) throws CountException, IOException;
    public void decCount(long id) throws CountException, IOException;
    
    public Count getCount(long id) throws IOException;
    public CountList getCountList(LongList ids) throws IOException;
    public CountList getCountList(long start, long limit) throws IOException;
    public long getCountSize() throws IOException;

}
