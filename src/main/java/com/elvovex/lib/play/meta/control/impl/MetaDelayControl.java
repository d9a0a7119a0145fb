package com.elvovex.lib.play.meta.control.impl;

import com.elvovex.lib.base.io.Delayer;
import com.elvovex.lib.base.io.impl.DelayerImpl;
import com.elvovex.lib.base.type.Version;
import com.elvovex.lib.play.meta.control.MetaControl;

import java.io.IOException;

/**
 * The delay control delays any calls to the service. It is provided as an
 * easy way to add simulated server latency to client/server interfaces.
 */
public class MetaDelayControl implements MetaControl {
	
	private MetaControl control;
	
	private Delayer delayer;
	
	public MetaDelayControl(MetaControl control) {
		// Uses the default DelayerImpl when no delayer is supplied.
		this(control, new DelayerImpl());
	}
	
	public MetaDelayControl(MetaControl control, Delayer delayer) {
		this.control = control;
		this.delayer = delayer;
	}

	/** {@inheritDoc} */
	@Override
	public long getTime() throws IOException {
		// delay the method a bit
		delayer.delay();
		
		// forward
		return control.getTime();
	}
	
	/** {@inheritDoc} */
	@Override
	public Version getVersion() throws IOException {
		// delay the method a bit
		delayer.delay();
		
		// forward
		return control.getVersion();
	}
	
}
