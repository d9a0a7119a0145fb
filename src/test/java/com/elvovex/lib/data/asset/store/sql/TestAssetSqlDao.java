/*
 * Tests AssetSqlDao on an in-memory H2 database that is registered before each test and closed
 * after it. The create helper fills the fields that storing requires and gives each asset a
 * payload of a chosen length. The size asserts assume the table is empty when each test starts.
 */
package com.elvovex.lib.data.asset.store.sql;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.db.proxool.ProxoolDatabaseHandler;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.Version;
import com.elvovex.lib.data.asset.model.AssetArchive;
import com.elvovex.lib.data.asset.model.AssetFilter;
import com.elvovex.lib.data.asset.model.AssetInfo;
import com.elvovex.lib.data.asset.model.AssetInfoList;
import com.elvovex.lib.data.asset.model.AssetSort;
import com.elvovex.lib.data.asset.store.AssetDao;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Assets on H2: names are unique in any case, archives come back whole and lists sort by size
 * either way.
 */
public class TestAssetSqlDao {

	private AssetDao dao;

	@Before
	public void setUp() throws Exception {
		String url = "jdbc:h2:mem:assettest";
		DatabaseManager.putHandler("assettest", new ProxoolDatabaseHandler("asset", "org.h2.Driver", url, url, "sa", ""));
		dao = new AssetSqlDao("assettest");
		dao.setup();
	}

	@After
	public void tearDown() throws Exception {
		DatabaseManager.close();
	}

	/**
	 * The payload is all zero bytes of the given length, so size is the only thing that differs
	 * between assets. The owner's account is never stored in this database.
	 */
	private AssetInfo create(String name, int size) throws IOException {
		AssetInfo info = new AssetInfo();
		info.setName(name);
		info.setOwner(new Account(1, "owner"));
		info.setEnabled(true);
		info.setCondition(new BitGroup());
		info.setVersion(new Version(1, 0, 0));
		info.setDateTime(new DateTime());
		AssetArchive archive = new AssetArchive();
		archive.setPayload(new byte[size]);
		// Later calls read the id from the info after create.
		dao.create(info, archive);
		return info;
	}

	@Test
	public void testNamesAndArchives() throws Exception {
		AssetInfo map = create("Islands", 5);
		Assert.assertEquals(5, dao.data(map.getId()).getPayload().length);
		// The size recorded for the info equals the payload length, 5.
		Assert.assertEquals(5, dao.info("Islands").getSize());
		try {
			create("ISLANDS", 1);
			Assert.fail("A name taken in another case was accepted.");
		} catch (IOException e) {
			// The DAO reports a taken name as an IOException whose cause carries the error key.
			Assert.assertTrue(e.getCause().getMessage().startsWith("error.NameAlreadyTaken"));
		}
		// The refused create adds no row, so only Islands remains.
		Assert.assertEquals(1, dao.size());
	}

	@Test
	public void testSortBySize() throws Exception {
		create("Middle", 2);
		create("Large", 3);
		create("Small", 1);
		AssetFilter filter = new AssetFilter();
		filter.setSort(AssetSort.SIZE_DEC);
		// Sizes 2, 3 and 1 sort descending as Large, Middle, Small, so Small is at index 2.
		AssetInfoList list = dao.list(filter, 0, 10);
		Assert.assertEquals("Large", list.get(0).getName());
		Assert.assertEquals("Small", list.get(2).getName());
		filter.setSort(AssetSort.SIZE_INC);
		Assert.assertEquals("Small", dao.list(filter, 0, 10).get(0).getName());
	}

}
