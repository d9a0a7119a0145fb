/*
 * Wires the chat stack in one process: an account store on in-memory H2, channels and monitors in
 * memory, ChatLogic over them, and the local, handler and client controls joined by LocalIOClient.
 * Transactions start once for the class, while the database is rebuilt for each test. A
 * hand-written validator decides permissions, so no security records are needed.
 */
package com.elvovex.lib.comm.chat.control.impl;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.db.TransactionManager;
import com.elvovex.lib.base.db.bitronix.BitronixTransactionHandler;
import com.elvovex.lib.base.db.proxool.ProxoolDatabaseHandler;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.comm.LocalIOClient;
import com.elvovex.lib.comm.chat.control.ChatControl;
import com.elvovex.lib.comm.chat.control.ChatLogic;
import com.elvovex.lib.comm.chat.control.ChatManager;
import com.elvovex.lib.comm.chat.model.ChatChannel;
import com.elvovex.lib.comm.chat.model.ChatEngineAdapter;
import com.elvovex.lib.comm.chat.store.mem.ChatChannelMemDao;
import com.elvovex.lib.comm.chat.store.mem.ChatMonitorMemDao;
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
 * The lobby chat: a command goes through the client and handler controls to the logic and the
 * memory store, and the admin's ban of an unknown name finds nobody.
 */
public class TestChatControl {

	private ChatManager admin;
	private ChatChannel lobby;

	@BeforeClass
	public static void startTransactions() throws Exception {
		// The handler is global, so it is set once here and closed once after the class's last
		// test.
		TransactionManager.setHandler(new BitronixTransactionHandler(null, "target/"));
	}

	@AfterClass
	public static void stopTransactions() {
		TransactionManager.close();
	}

	@Before
	public void setUp() throws Exception {
		String url = "jdbc:h2:mem:chattest";
		DatabaseManager.putHandler("chattest", new ProxoolDatabaseHandler("chat", "org.h2.Driver", url, url, "sa", ""));
		AccountDao accountDao = new AccountSqlDao("chattest");
		accountDao.setup();
		final Logon adminLogon = logon(accountDao, "admin");

		// everyone logged on is valid; only the admin passes the ban restriction
		UserValidator validator = new UserValidator() {
			public boolean valid(Logon logon) {
				return logon != null;
			}
			// The restriction group is ignored and only the accounts are compared, so the result
			// depends on Account equality for the logon's account.
			public boolean valid(Logon logon, BitGroup restrictions) {
				return logon.getAccount().equals(adminLogon.getAccount());
			}
		};
		// Only the chat adapter and the engine adapter are supplied, and the engine adapter
		// overrides nothing.
		ChatLogic logic = new ChatLogic(null, null, null, null, null, null, null,
				new ChatLocalAdapter(accountDao, new ChatChannelMemDao(), new ChatMonitorMemDao()), new ChatEngineAdapter() { });
		ChatControl control = new ChatClientControl(new LocalIOClient(new ChatHandlerControl(new ChatLocalControl(validator, new BitGroup(1), logic))));
		admin = new ChatManager(control, () -> adminLogon);
		// The admin fetches the lobby during setup, so the test starts with the channel object in
		// hand.
		lobby = admin.getChannel("Lobby");
	}

	/**
	 * The Logon carries only the newly created account and no session; the validator above looks
	 * at nothing else.
	 */
	private static Logon logon(AccountDao accountDao, String username) throws Exception {
		Account account = new Account(0, username);
		accountDao.create(account);
		Logon logon = new Logon();
		logon.setAccount(account);
		return logon;
	}

	@After
	public void tearDown() throws Exception {
		DatabaseManager.close();
	}

	@Test
	public void testBanCommand() throws Exception {
		// No account named nobody exists, so the ban answers with text instead of throwing.
		Assert.assertEquals("User not found.", admin.sendCommand(lobby, "ban nobody").getText());
	}

}
