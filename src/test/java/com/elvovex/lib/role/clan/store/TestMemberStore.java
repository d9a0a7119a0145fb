/*
 * Inserts three members of one clan in rising rank order, reads a page back and expects it in
 * falling rank order. It then looks a member up by account.
 */
package com.elvovex.lib.role.clan.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.db.proxool.ProxoolDatabaseHandler;
import com.elvovex.lib.role.clan.model.Clan;
import com.elvovex.lib.role.clan.model.Member;
import com.elvovex.lib.role.clan.model.MemberList;
import com.elvovex.lib.role.clan.model.Position;
import com.elvovex.lib.role.clan.store.sql.MemberSqlDao;
import com.elvovex.lib.role.user.model.Account;

import org.junit.Test;

/**
 * Members of a clan on H2: positions are stored by ordinal and a clan lists its owner first, then
 * its admins, then plain members; equality by id finds a member's clan.
 */
public class TestMemberStore {

	@Test
	public void clanListsOwnerThenAdminThenPlainMembers() throws Exception {
		String url = "jdbc:h2:mem:clantestschema";
		// No transaction handler is set here; the DAO calls run on the database handler alone.
		DatabaseManager.putHandler("clandb", new ProxoolDatabaseHandler("clan", "org.h2.Driver", url, url, "sa", ""));
		try {
			MemberDao memberDao = new MemberSqlDao("clandb");
			memberDao.setup();
			Clan clan = new Clan(4L);
			// Members are inserted lowest rank first, so the expected order cannot come from
			// insert order.
			Position[] positions = {null, Position.ADMIN, Position.OWNER};
			for (int i = 0; i < positions.length; i++) {
				Member member = new Member();
				member.setClan(clan);
				// Member i gets account i + 1, so the owner is account 3.
				member.setAccount(new Account(i + 1, null));
				member.setPosition(positions[i]);
				memberDao.create(member);
			}

			MemberList members = memberDao.list(clan, 0, 10);
			assertEquals(3, members.size());
			assertEquals(Position.OWNER, members.get(0).getPosition());
			assertEquals(Position.ADMIN, members.get(1).getPosition());
			// The plain member has a null position and comes last.
			assertNull(members.get(2).getPosition());
			// The lookup uses a new Account object with id 3, and the stored clan must equal the
			// clan with id 4.
			assertEquals(clan, memberDao.get(new Account(3L, null)).getClan());
		} finally {
			DatabaseManager.close();
		}
	}

}
