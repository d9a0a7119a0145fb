package com.elvovex.lib.disp.record.model;

/**
 * The severity of a record, most severe first; stored and sent as its ordinal.
 */
public enum RecordType {
	/**
	 * Reordering these constants changes their ordinals, so values already stored would read back
	 * as other severities.
	 */
	CRITICAL, ERROR, WARNING, INFO, DEBUG
}
