/*
 * Checks that accounts compare and hash by id alone, so that an account list finds and removes an
 * account through another instance with the same id. It also checks that setting and security
 * lists give their ids in the order they were added.
 */
package com.elvovex.lib.role.user.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.elvovex.lib.base.type.list.LongList;

import org.junit.Test;

/**
 * Account identity and the id lookups of the user lists.
 */
public class TestUserModel {

	@Test
	public void accountsAreEqualByIdAndNamedByUsername() {
		// the SQL DAOs build accounts from an id alone
		Account account = new Account(7L, "alice");
		// A null username changes neither equality nor the hash code, since both accounts carry id
		// 7.
		Account reference = new Account(7L, null);
		assertEquals(account, reference);
		assertEquals(account.hashCode(), reference.hashCode());
		assertNotEquals(account, new Account(8L, "alice"));
		assertEquals("alice", account.getName());
	}

	@Test
	public void accountListFindsAndRemovesAnotherInstanceOfAnAccount() {
		AccountList friends = new AccountList();
		friends.add(new Account(1L, "a"));
		friends.add(new Account(2L, "b"));
		assertTrue(friends.contains(new Account(2L, null)));
		// Removal goes by equality, so an instance holding only id 1 removes the account named
		// "a".
		friends.remove(new Account(1L, null));
		assertEquals(1, friends.size());
		assertEquals(2L, friends.get(0).getId());
	}

	@Test
	public void settingAndSecurityListsGiveTheirIdsInListOrder() {
		SettingList settings = new SettingList();
		SecurityList securities = new SecurityList();
		// The ids go in out of numeric order, 5 then 3, so the checks below show list order and
		// not sorting.
		for (long id: new long[] {5L, 3L}) {
			Setting setting = new Setting();
			setting.setId(id);
			settings.add(setting);
			Security security = new Security();
			security.setId(id);
			securities.add(security);
		}
		for (LongList ids: new LongList[] {settings.getIds(), securities.getIds()}) {
			assertEquals(2, ids.size());
			assertEquals(Long.valueOf(5L), ids.get(0));
			assertEquals(Long.valueOf(3L), ids.get(1));
		}
	}

}
