/*
 * Server-side CountControl that forwards to CountLogic. Only clear checks the logon: the validator
 * must accept it against the configured restrictions, or a CountException is thrown before any
 * data is read. Increment, decrement and all queries ignore the logon and go straight to the
 * logic.
 */
package com.elvovex.lib.data.count.control.impl;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.data.count.control.CountControl;
import com.elvovex.lib.data.count.control.CountException;
import com.elvovex.lib.data.count.control.CountLogic;
import com.elvovex.lib.data.count.model.Count;
import com.elvovex.lib.data.count.model.CountList;
import com.elvovex.lib.role.user.control.UserValidator;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * Full count control (on server) that handles the counting of events with counts per user or any other grouping.
 * 
 */
public class CountLocalControl implements CountControl {

    private UserValidator validator;
    /**
     * The restrictions the logon must satisfy in validator.valid before clear may go ahead.
     */
    private BitGroup restrictions;
    private CountLogic logic;
	
    public CountLocalControl(UserValidator validator, BitGroup restrictions, CountLogic logic) {
        this.validator = validator;
        this.restrictions = restrictions;
        this.logic = logic;
    }

    
    /// action operations
	
    /** Increases the count. */
    public void incCount(Logon logon, long id) throws CountException, IOException {
        // There is no permission check here; the logon is never used, so any logon, even null, is
        // accepted and only the id reaches the logic.
        logic.incCount(id);
    }

    /** Decreases the count. */
    public void decCount(Logon logon, long id) throws CountException, IOException {
        logic.decCount(id);
    }

    /** Sets the count to zero again. */
    public void clear(Logon logon, long id) throws CountException, IOException {
        if (!validator.valid(logon, restrictions)) {
            throw new CountException("error.NoPermissionToClearCounts[i18n]: No permission to clear count.");
        }
        // Clearing reads, resets and writes back: the stored Count is loaded, reset by its own
        // clear(), then saved whole through updateCount.
        Count count = logic.getCount(id);
        count.clear();
        logic.updateCount(count);
    }

	
    /// query operations
	
    /** Retrieves the count details. */
    public Count getCount(Logon logon, long id) throws IOException {
        // Reads go straight to the logic, with no check on the logon.
        return logic.getCount(id);
    }

    /** Retrieves the count details of multiple objects. */
    public CountList getCountList(Logon logon, LongList ids) throws IOException {
        return logic.getCountList(ids);
    }
	
    /** Retrieves the count details for the range specified. */
    public CountList getCountList(Logon logon, long start, long limit) throws IOException {
        return logic.getCountList(start, limit);
    }

    /** Retrieves the number of available count entities. */
    public long getCountSize(Logon logon) throws IOException {
        return logic.getCountSize();
    }

}
