/*
 * Service layer between the count controls and a CountAdapter. Every method passes its arguments
 * unchanged to the adapter given at construction and returns its result or lets its exceptions
 * through, so missing ids, empty lists and failures behave as the adapter defines. Unlike
 * CountControl, it takes no logon and also offers create, update and delete; CountLocalControl
 * uses update to write back a cleared count.
 */
package com.elvovex.lib.data.count.control;

import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.data.count.model.Count;
import com.elvovex.lib.data.count.model.CountList;

import java.io.IOException;

/**
 * Services for handling the counting of generic object references.
 * 
 */
public class CountLogic {

    /**
     * Set once in the constructor and used by every call.
     */
    private CountAdapter adapter;
	
    public CountLogic(CountAdapter adapter) {
        this.adapter = adapter;
    }

    /// create/update/delete operations
	
    public void createCount(Count object) throws CountException, IOException {
        adapter.createCount(object);
    }

    public void updateCount(Count object) throws CountException, IOException {
        adapter.updateCount(object);
    }

    public void deleteCount(long id) throws CountException, IOException {
        adapter.deleteCount(id);
    }

	
    /// action operations

    public void incCount(long id) throws CountException, IOException {
        adapter.incCount(id);
    }

    public void decCount(long id) throws CountException, IOException {
        adapter.decCount(id);
    }

	
    /// query operations

    public Count getCount(long id) throws IOException {
        return adapter.getCount(id);
    }

    public CountList getCountList(LongList ids) throws IOException {
        return adapter.getCountList(ids);
    }

    public CountList getCountList(long start, long limit) throws IOException {
        return adapter.getCountList(start, limit);
    }

    public long getCountSize() throws IOException {
        return adapter.getCountSize();
    }

}
