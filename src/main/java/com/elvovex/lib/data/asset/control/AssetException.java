/*
 * Checked exception for refused asset operations, built either from a message or by wrapping a
 * cause.
 */
package com.elvovex.lib.data.asset.control;

/**
 * Raised when an asset operation is refused, as distinct from IOException for storage failures.
 */
public class AssetException extends Exception {

	/** Plain wrapper constructor, for refusals of the asset's wall, vote or count. */
	public AssetException(Throwable cause) {
		// Throwable uses the cause's toString() as this exception's message, or null when the
		// cause is null.
		super(cause);
	}
	
	/** Plain message constructor. */
	public AssetException(String message) {
		super(message);
	}
	
}
