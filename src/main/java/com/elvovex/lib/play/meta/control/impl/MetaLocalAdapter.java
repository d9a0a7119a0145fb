package com.elvovex.lib.play.meta.control.impl;

import com.elvovex.lib.play.meta.control.MetaAdapter;

/**
 * The default meta adapter, without any functionality.
 */
public final class MetaLocalAdapter implements MetaAdapter {

	/** Simply nothing... */
	public MetaLocalAdapter() {
		// do nothing
	}
}
