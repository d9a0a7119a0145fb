/*
 * Wraps another CountControl and calls the delayer before forwarding each request unchanged, then
 * returns the wrapped control's result or lets its exceptions pass. The delay always runs before
 * the wrapped call, so even calls that later fail are delayed. An exception from delay() stops the
 * request from being forwarded.
 */
package com.elvovex.lib.data.count.control.impl;

import com.elvovex.lib.base.io.Delayer;
import com.elvovex.lib.base.io.impl.DelayerImpl;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.data.count.control.CountControl;
import com.elvovex.lib.data.count.control.CountException;
import com.elvovex.lib.data.count.model.Count;
import com.elvovex.lib.data.count.model.CountList;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * Delaying count access services.
 * 
 */
public class CountDelayControl implements CountControl {

    /**
     * The control that does the actual work; it can be a local or a client control, since only the
     * CountControl interface is used.
     */
    private CountControl control;
    private Delayer delayer;
	
    public CountDelayControl(CountControl control) {
        // Uses a default DelayerImpl when no delayer is given.
        this(control, new DelayerImpl());
    }

    public CountDelayControl(CountControl control, Delayer delayer) {
        this.control = control;
        this.delayer = delayer;
    }
	

    /// action operations
	
    /** Increases the count. */
    public void incCount(Logon logon, long id) throws CountException, IOException {
        // The delay comes first, so the wrapped control sees the request only after the pause.
        delayer.delay();
        control.incCount(logon, id);
    }

    /** Decreases the count. */
    public void decCount(Logon logon, long id) throws CountException, IOException {
        delayer.delay();
        control.decCount(logon, id);
    }

    /** Sets the count to zero again. */
    public void clear(Logon logon, long id) throws CountException, IOException {
        delayer.delay();
        control.clear(logon, id);
    }

	
    /// query operations
	
    /** Retrieves the count details. */
    public Count getCount(Logon logon, long id) throws IOException {
        delayer.delay();
        return control.getCount(logon, id);
    }

    /** Retrieves the count details of multiple objects. */
    public CountList getCountList(Logon logon, LongList ids) throws IOException {
        delayer.delay();
        return control.getCountList(logon, ids);
    }

    /** Retrieves the count details for the range specified. */
    public CountList getCountList(Logon logon, long start, long limit) throws IOException {
        delayer.delay();
        return control.getCountList(logon, start, limit);
    }

    /** Retrieves the number of available count entities. */
    public long getCountSize(Logon logon) throws IOException {
        delayer.delay();
        return control.getCountSize(logon);
    }

}
