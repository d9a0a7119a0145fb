/*
 * Tests NoteLocalAdapter over NotepadSqlDao on H2. Notepads are stored and read per game id and
 * account, replaced as a whole, removed by setting null, and cleared for a whole game.
 */
package com.elvovex.lib.data.note.control.impl;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.db.proxool.ProxoolDatabaseHandler;
import com.elvovex.lib.data.note.control.NoteAdapter;
import com.elvovex.lib.data.note.model.Notepad;
import com.elvovex.lib.data.note.store.sql.NotepadSqlDao;
import com.elvovex.lib.role.user.model.Account;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Notepads on H2: one per account and game, stored whole, removed with null or with the game.
 */
public class TestNoteLocalAdapter {

	private NoteAdapter adapter;

	@Before
	public void setUp() throws Exception {
		String url = "jdbc:h2:mem:notetest";
		DatabaseManager.putHandler("notetest", new ProxoolDatabaseHandler("note", "org.h2.Driver", url, url, "sa", ""));
		NotepadSqlDao notepadDao = new NotepadSqlDao("notetest");
		notepadDao.setup();
		adapter = new NoteLocalAdapter(notepadDao);
	}

	@After
	public void tearDown() throws Exception {
		DatabaseManager.close();
	}

	@Test
	public void testNotepads() throws Exception {
		Account alice = new Account(1, "alice");
		Account bob = new Account(2, "bob");
		Notepad notepad = new Notepad();
		// The value holds quotes, and the asserts below expect it back unchanged.
		notepad.put("Gaul", "Ally until turn 20, then \"attack\"");
		// An empty value is stored as well, and it reads back as "" rather than null.
		notepad.put("Rome", "");
		adapter.setNotepad(5, alice, notepad);
		// Bob's notepad is stored before Rome is removed, so his copy keeps both keys.
		adapter.setNotepad(5, bob, notepad);
		notepad.del("Rome");
		// Storing again replaces alice's notepad as a whole, leaving one key.
		adapter.setNotepad(5, alice, notepad);

		Notepad read = adapter.getNotepad(5, alice);
		Assert.assertEquals("Ally until turn 20, then \"attack\"", read.get("Gaul"));
		Assert.assertEquals(1, read.keys().size());
		Assert.assertEquals("", adapter.getNotepad(5, bob).get("Rome"));
		// Game 6 has no notepad for alice, so the read gives null.
		Assert.assertNull(adapter.getNotepad(6, alice));
		adapter.setNotepad(5, alice, null);
		Assert.assertNull(adapter.getNotepad(5, alice));
		// Clearing game 5 also removes bob's notepad, the one left there.
		adapter.clear(5);
		Assert.assertNull(adapter.getNotepad(5, bob));
	}

}
