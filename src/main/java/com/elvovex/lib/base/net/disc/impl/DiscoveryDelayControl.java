/*
 * Wraps another DiscoveryControl so that every address lookup first waits on a Delayer and only
 * then forwards the Logon to the wrapped control. The one-argument constructor supplies a
 * DelayerImpl.
 */
package com.elvovex.lib.base.net.disc.impl;

import com.elvovex.lib.base.io.Delayer;
import com.elvovex.lib.base.io.impl.DelayerImpl;
import com.elvovex.lib.base.net.disc.DiscoveryControl;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/** Implementation of a DiscoveryControl that simply delays the requests to prevent attempted brute force password attacks against the server. */
public class DiscoveryDelayControl implements DiscoveryControl {
	
	private Delayer delayer;
	private DiscoveryControl control;
	
	public DiscoveryDelayControl(DiscoveryControl control) {
		this(control, new DelayerImpl());
	}
	
	public DiscoveryDelayControl(DiscoveryControl control, Delayer delayer) {
		this.control = control;
		this.delayer = delayer;
	}
	
	/**
	 * The wait happens on every call, before the wrapped control is reached, so the delay applies
	 * whatever the lookup's outcome.
	 */
	public String getRemoteAddress(Logon logon) throws IOException {
		// delay...
		this.delayer.delay();
		
		// request remote address...
		return this.control.getRemoteAddress(logon);
	}

}
