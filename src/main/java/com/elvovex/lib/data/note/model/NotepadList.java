package com.elvovex.lib.data.note.model;

import java.util.ArrayList;

/**
 * A plain list of notepads; entries may be null, since NotepadListIO reads a null marker back as a
 * null element.
 */
public class NotepadList extends ArrayList<Notepad> {

	public NotepadList() {
		super();
	}
	
	public NotepadList(NotepadList other) {
		super(other);
	}

	//TODO: SYNCHRONIZED METHODS IF NECESSARY...
	
}
