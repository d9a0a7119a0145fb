package com.elvovex.lib.base.type;

import java.io.Serializable;

/**
 * Used for gender.
 */
public enum Gender implements Serializable {

	/** Unknown gender. */
	UNKNOWN, 
	
	/** Male gender. */
	MALE, 
	
	/** Female gender. */
	FEMALE,
	
	/** Third gender/neutral gender. */
	NEUTRAL;
	
}
