package com.elvovex.lib.data.count.control;

import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.data.count.model.Count;
import com.elvovex.lib.data.count.model.CountList;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * Handles the counting of events with counts per user or any other grouping.
 * 
 */
public interface CountControl {

    /// count operations
	
    /** Increases the count. */
    public void incCount(Logon logon, long id) throws CountException, IOException;

    /** Decreases the count. */
    public void decCount(Logon logon, long id) throws CountException, IOException;

    /** Sets the count to zero again. */
    public void clear(Logon logon, long id) throws CountException, IOException;
	
	
    /// query operations
	
    /** Retrieves the count details. */
    public Count getCount(Logon logon, long id) throws IOException;

    /** Retrieves the count details of multiple objects. */
    public CountList getCountList(Logon logon, LongList ids) throws IOException;

    /** Retrieves the count details for the range specified. */
    public CountList getCountList(Logon logon, long start, long limit) throws IOException;
  
    /** Retrieves the number of available count entities. */
    public long getCountSize(Logon logon) throws IOException;

}
