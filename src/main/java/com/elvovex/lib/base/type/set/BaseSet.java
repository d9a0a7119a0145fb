/*
 * Requires subclasses to expose their backing Set through set().
 */
package com.elvovex.lib.base.type.set;

import java.util.Set;

public abstract class BaseSet {

		protected abstract Set set();
	}
