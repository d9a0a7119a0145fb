/*
 * Tests PayloadSqlDao on H2 in a single test. The finally block closes the database handler even
 * when an assert fails.
 */
package com.elvovex.lib.data.payload.store;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.db.proxool.ProxoolDatabaseHandler;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.data.payload.model.Payload;
import com.elvovex.lib.data.payload.model.PayloadList;
import com.elvovex.lib.data.payload.store.sql.PayloadSqlDao;

import org.junit.Assert;
import org.junit.Test;

/**
 * Payloads on H2: stored bytes come back by id and in pages, an empty payload reads as none, and
 * ids without a row are skipped.
 */
public class TestPayloadStore {

	@Test
	public void testPayloads() throws Exception {
		String url = "jdbc:h2:mem:payloadtest";
		DatabaseManager.putHandler("payloadtest", new ProxoolDatabaseHandler("payload", "org.h2.Driver", url, url, "sa", ""));
		try {
			PayloadDao dao = new PayloadSqlDao("payloadtest");
			dao.setup();
			Payload first = new Payload();
			first.setBytes(new byte[] {1, 2, 3});
			dao.create(first);
			Payload second = new Payload();
			second.setBytes(new byte[0]);
			dao.create(second);
			// Ids rise in creation order, and the paging assert below relies on that.
			Assert.assertTrue(second.getId() > first.getId());

			Assert.assertArrayEquals(new byte[] {1, 2, 3}, dao.get(first.getId()).getBytes());
			// The row for an empty array exists, since get returns an object, but its bytes read
			// back as null.
			Assert.assertNull(dao.get(second.getId()).getBytes());
			first.setBytes(new byte[] {4});
			dao.update(first);
			// Start 1 skips the first payload, so the page holds only the second one.
			PayloadList page = dao.list(1, 10);
			Assert.assertEquals(1, page.size());
			Assert.assertEquals(second.getId(), page.get(0).getId());
			LongList ids = new LongList();
			ids.add(first.getId());
			// Id 99 has no row and is left out of the result rather than returned as null.
			ids.add(99L);
			PayloadList found = dao.list(ids);
			Assert.assertEquals(1, found.size());
			// The found payload carries the bytes written by update.
			Assert.assertArrayEquals(new byte[] {4}, found.get(0).getBytes());

			dao.remove(first);
			Assert.assertNull(dao.get(first.getId()));
			// Only the second payload remains after the removal.
			Assert.assertEquals(1, dao.size());
		} finally {
			DatabaseManager.close();
		}
	}

}
