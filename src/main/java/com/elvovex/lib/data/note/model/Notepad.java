package com.elvovex.lib.data.note.model;

import com.elvovex.lib.base.type.list.StringList;
import com.elvovex.lib.base.type.map.StringMap;

/**
 * Holds string notes under string keys; a null note is never stored, since put with null removes
 * the key instead.
 */
public class Notepad {
	
	/** Keyed notes. */
	private StringMap notes = new StringMap();
	
	public String get(String key) {
		return notes.get(key);
	}
	
	//TODO: PROPERLY DECIDE IF WE HAVE A NULL VALUE OR NOT? ONLY RETURN AN EMPTY STRING OR REALLY NULL???
	
	public void put(String key, String note) {
		// special handling for null => remove
		if (note == null) {
			notes.remove(key);
		} else {
		// write out value
			notes.put(key, note);
		}
	}
	
	public void del(String key) {
		notes.remove(key);
	}

	public void clear() {
		notes.clear();
	}
	
	/**
	 * The order of this list is the order NotepadIO writes entries in.
	 */
	public StringList keys() {
		return notes.keyList();
	}

}
