/*
 * Keeps notepads in memory, one per account, ignoring the game id on every call.
 */
package com.elvovex.lib.play.mode.control.impl.single;

import com.elvovex.lib.data.note.control.NoteAdapter;
import com.elvovex.lib.data.note.control.NoteException;
import com.elvovex.lib.data.note.model.Notepad;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Note adapter ready to be used on a client being able to host certain games.
 */
public class SingleNoteAdapter implements NoteAdapter {
  
  /**
   * Keyed by Account equality: setting a notepad for an account already present replaces the old
   * one, and an unknown account reads as null.
   */
  private Map<Account, Notepad> notepads = new HashMap<Account, Notepad>();

  
  @Override
  public void setNotepad(long gameId, Account account, Notepad notepad) throws NoteException, IOException {
		notepads.put(account, notepad);
	}

	@Override
	public Notepad getNotepad(long gameId, Account account) throws NoteException, IOException {
		return notepads.get(account);
	}

	@Override
	public void clear(long gameId) throws NoteException, IOException {
	  // Drops the notepads of every account, not only those of the given game.
	  notepads.clear();
	}

}
