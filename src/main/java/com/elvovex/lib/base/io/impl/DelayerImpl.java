/*
 * Blocks the calling thread for a random time between minDelay and maxDelay milliseconds, 250 to
 * 750 by default.
 */
package com.elvovex.lib.base.io.impl;

import com.elvovex.lib.base.io.Delayer;

/**
 * Delays operations for a given amount of time.
 * 
 *
 */
public class DelayerImpl implements Delayer {
	
	
	private long minDelay;
	private long maxDelay;
	
	
	public DelayerImpl() {
		this(250, 750);
	}
	
	
	/**
	 * Uses a random delay within the given range.
	 * 
	 * @param minDelay the minimal delay in millis.
	 * @param maxDelay the maximum delay in millis.
	 */
	public DelayerImpl(long minDelay, long maxDelay) {
		this.minDelay = minDelay;
		this.maxDelay = maxDelay;
	}
	
	
	@Override
	public void delay() {
	    // With the defaults and Math.random() returning 0.5, the sleep is 250 + round(0.5 * 500) =
	    // 500 ms. An interrupt ends the wait early, and delay() then returns normally.
	    try {
	      // wait for a random time within the range
	    	Thread.sleep(minDelay + Math.round(Math.random() * (maxDelay - minDelay)));
	    } catch (InterruptedException e) {
			// we'll go by that...
	    }
	}


}
