/*
 * Tests HonorLocalControl with a stub validator and HonorLogic over the account, award and reward
 * SQL DAOs on H2. The stub passes every logon on the plain check but passes the check with
 * restrictions only for the admin logon. That split is what separates admin actions from player
 * actions here. The test covers refused award creation, renaming an award to its own name in
 * another case, rewarding the player, and a removal refused while rewards refer to the award.
 */
package com.elvovex.lib.data.honor.control.impl;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.db.TransactionManager;
import com.elvovex.lib.base.db.bitronix.BitronixTransactionHandler;
import com.elvovex.lib.base.db.proxool.ProxoolDatabaseHandler;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.data.honor.control.HonorControl;
import com.elvovex.lib.data.honor.control.HonorException;
import com.elvovex.lib.data.honor.control.HonorLogic;
import com.elvovex.lib.data.honor.model.Award;
import com.elvovex.lib.data.honor.model.Reward;
import com.elvovex.lib.data.honor.store.sql.AwardSqlDao;
import com.elvovex.lib.data.honor.store.sql.RewardSqlDao;
import com.elvovex.lib.role.user.control.UserValidator;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;
import com.elvovex.lib.role.user.store.AccountDao;
import com.elvovex.lib.role.user.store.sql.AccountSqlDao;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Honors on H2: only admins create awards, and an award with rewards stays.
 */
public class TestHonorLocalControl {

	private HonorControl control;
	/**
	 * Both logons are fields, so the validator can compare against the admin logon by reference.
	 */
	private Logon admin = new Logon();
	private Logon player = new Logon();

	@BeforeClass
	public static void startTransactions() throws Exception {
		// This runs once for the class and is closed after the last test.
		TransactionManager.setHandler(new BitronixTransactionHandler(null, "target/"));
	}

	@AfterClass
	public static void stopTransactions() {
		TransactionManager.close();
	}

	@Before
	public void setUp() throws Exception {
		String url = "jdbc:h2:mem:honortest";
		DatabaseManager.putHandler("honortest", new ProxoolDatabaseHandler("honor", "org.h2.Driver", url, url, "sa", ""));
		AccountDao accountDao = new AccountSqlDao("honortest");
		accountDao.setup();
		AwardSqlDao awardDao = new AwardSqlDao("honortest");
		awardDao.setup();
		RewardSqlDao rewardDao = new RewardSqlDao("honortest");
		rewardDao.setup();
		admin.setAccount(new Account(0, "admin"));
		accountDao.create(admin.getAccount());
		player.setAccount(new Account(0, "player"));
		accountDao.create(player.getAccount());
		UserValidator validator = new UserValidator() {
			public boolean valid(Logon logon) {
				return true;
			}
			public boolean valid(Logon logon, BitGroup restrictions) {
				// The comparison is by reference, so only this exact Logon object passes.
				return logon == admin;
			}
		};
		// BitGroup(1) is the restriction that award actions are checked against.
		control = new HonorLocalControl(validator, new BitGroup(1), new HonorLogic(new HonorLocalAdapter(accountDao, awardDao, rewardDao)));
	}

	@After
	public void tearDown() throws Exception {
		DatabaseManager.close();
	}

	@Test
	public void testAwardRules() throws Exception {
		Award award = new Award();
		award.setName("Victor");
		try {
			control.createAward(player, award);
			Assert.fail("A player created an award.");
		} catch (HonorException e) {
			Assert.assertTrue(e.getMessage().startsWith("error.NoPermissionToCreateAward"));
		}
		control.createAward(admin, award);
		// the award's own name does not count as taken
		award.setName("VICTOR");
		control.updateAward(admin, award);
		Reward reward = new Reward();
		reward.setAccount(player.getAccount());
		// The reward refers to the award by id only, with a null name.
		reward.setAward(new Award(award.getId(), null));
		reward.setCount(2);
		control.createReward(admin, reward);

		try {
			// Removal fails because the reward created above still refers to this award.
			control.removeAward(admin, award);
			Assert.fail("An award with rewards was removed.");
		} catch (HonorException e) {
			Assert.assertTrue(e.getMessage().startsWith("error.ExistingReferencesCannotRemoveAward"));
		}
	}

}
