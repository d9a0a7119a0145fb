/*
 * A serializable ArrayList of entities with lookups by account. getEntity returns the first entity
 * whose account equals the given one, or null. getAccounts collects the non-null accounts in list
 * order. isFull reports whether every living entity has an account.
 */
package com.fentador.core.model.player;

import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class EntityList extends ArrayList<Entity> implements Serializable {

	public EntityList() {
		
	}
	
	public EntityList(Collection<? extends Entity> collection) {
		super(collection);
	}
	
	
	public Entity getEntity(Account account) {
		if (account != null) {
			for (int i=0; i<this.size(); i++) {
				if (account.equals(this.get(i).getAccount())) {
					return this.get(i);
				}
			}
		}
		return null;
	}
	
	// list of all entity accounts
	public AccountList getAccounts() {
		final AccountList accounts = new AccountList();
		for (int i=0; i<this.size(); i++) {
			Account account = this.get(i).getAccount();
			if (account!=null) { // accounts may be null
				accounts.add(account);
			}
		}
		return accounts;
	}
	
	public boolean isFull() {
		for (int i=0; i<this.size(); i++) {
			Entity entity = this.get(i);
			// Dead entities without an account do not count as open slots, and an empty list
			// counts as full.
			if (entity.isAlive() && (entity.getAccount()==null)) {
				return false;
			}
		}
		return true;
	}
	
}
