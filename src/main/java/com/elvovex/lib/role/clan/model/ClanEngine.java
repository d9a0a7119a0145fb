/*
 * Declares the hooks an engine implements to react to clan events: creation, rename, member update
 * or removal, and petition creation, withdrawal and handling. Each hook receives a ClanStore,
 * which gives access to the adapters and to the clan concerned. Any hook may fail with
 * ClanException or IOException.
 */
package com.elvovex.lib.role.clan.model;

import com.elvovex.lib.exec.engine.model.Engine;
import com.elvovex.lib.role.clan.control.ClanException;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;

/**
 * The create, remove and update overloads are told apart only by their parameter types, such as a
 * Member or Petition argument or none.
 */
public interface ClanEngine extends Engine {

	/**
	 * Engine initialization (optional).
	 */
	void init(String arguments) throws ClanException, IOException;

	/**
	 * Create a new clan with the given name and owner.
	 */
	void create(ClanStore store, String name, Account owner) throws ClanException, IOException;

	/**
	 * Rename a clan.
	 */
	void rename(ClanStore store, String name) throws ClanException, IOException;

	/**
	 * Notify a clan user member update.
	 */
	void update(ClanStore store, Member member) throws ClanException, IOException;

	/**
	 * Remove a clan member.
	 */
	void remove(ClanStore store, Member member) throws ClanException, IOException;

	/**
	 * Notify about a clan membership request.
	 */
	void create(ClanStore store, Petition petition) throws ClanException, IOException;

	/**
	 * Clean up a clan petition.
	 */
	void remove(ClanStore store, Petition petition) throws ClanException, IOException;

	/**
	 * Notify about a clan membership petition, either accepted or denied.
	 */
	void handle(ClanStore store, Petition petition) throws ClanException, IOException;

	/**
	 * Update given clan.
	 */
	void update(ClanStore store) throws ClanException, IOException;

}
