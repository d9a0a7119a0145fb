/*
 * Runs the user service end to end over HTTP in one test: it registers an in-memory H2 database,
 * builds SQL-backed stores, a local adapter, a mail notifier and the user logic, wraps the local
 * control in an HTTP handler and starts a local server. A UserManager then talks to that server
 * through a client control. The test logs in and out, checks that a wrong password is rejected,
 * creates an account, reads root's security and script, and round-trips profile and setting
 * updates.
 */
package com.elvovex.lib.role.user.control;

import com.elvovex.lib.base.db.DatabaseManager;
import com.elvovex.lib.base.db.TransactionManager;
import com.elvovex.lib.base.db.bitronix.BitronixTransactionHandler;
import com.elvovex.lib.base.db.proxool.ProxoolDatabaseHandler;
import com.elvovex.lib.base.mail.Mailer;
import com.elvovex.lib.base.mail.Sender;
import com.elvovex.lib.base.net.IONetClient;
import com.elvovex.lib.base.net.IONetHandler;
import com.elvovex.lib.base.net.http.HandlerHttpService;
import com.elvovex.lib.base.net.http.HttpService;
import com.elvovex.lib.base.net.http.HttpServiceList;
import com.elvovex.lib.base.net.http.impl.java.JavaHttpClient;
import com.elvovex.lib.base.net.http.impl.simple.SimpleHttpServer;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.disp.picture.model.RemotePicture;
import com.elvovex.lib.exec.script.store.ScriptDao;
import com.elvovex.lib.exec.script.store.sql.ScriptSqlDao;
import com.elvovex.lib.role.user.control.impl.UserClientControl;
import com.elvovex.lib.role.user.control.impl.UserHandlerControl;
import com.elvovex.lib.role.user.control.impl.UserLocalAdapter;
import com.elvovex.lib.role.user.control.impl.UserLocalControl;
import com.elvovex.lib.role.user.control.impl.UserLocalNotifier;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Profile;
import com.elvovex.lib.role.user.model.Setting;
import com.elvovex.lib.role.user.model.UserEngineAdapter;
import com.elvovex.lib.role.user.store.AccessDao;
import com.elvovex.lib.role.user.store.AccountDao;
import com.elvovex.lib.role.user.store.ContactDao;
import com.elvovex.lib.role.user.store.MasterDao;
import com.elvovex.lib.role.user.store.ProfileDao;
import com.elvovex.lib.role.user.store.SecurityDao;
import com.elvovex.lib.role.user.store.SettingDao;
import com.elvovex.lib.role.user.store.sql.AccessSqlDao;
import com.elvovex.lib.role.user.store.sql.AccountSqlDao;
import com.elvovex.lib.role.user.store.sql.ContactSqlDao;
import com.elvovex.lib.role.user.store.sql.MasterSqlDao;
import com.elvovex.lib.role.user.store.sql.ProfileSqlDao;
import com.elvovex.lib.role.user.store.sql.SecuritySqlDao;
import com.elvovex.lib.role.user.store.sql.SettingSqlDao;

import java.net.ServerSocket;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test with client/server architecture.
 */
public class TestUserControl {

	@Test
	public void testClientServer() throws Exception {
		// set transaction manager (closed at the end, so that later tests can set their own)
		TransactionManager.setHandler(new BitronixTransactionHandler());

		// prepare for server
		HttpServiceList services = new HttpServiceList();
		// The server's service and the client must use the same content type, which is why one
		// variable feeds both.
		String contentType = "application/octet-stream";

		String alias = "user";
		String address = "h2:mem:~/";
		String driver = "org.h2.Driver";
		String schema = "usertestschema";
		String user = "sa";
		String password = "";

		// database connections
		String writableURL = "jdbc:" + address + schema;
		// Both connection URLs are the same, jdbc:h2:mem:~/usertestschema, so one in-memory
		// database serves reads and writes.
		String readableURL = writableURL;

		// setup database
		String TEST_DATABASE = "testdb";
		// Every DAO below names this handler key, so it must be registered before the DAOs are set
		// up.
		DatabaseManager.putHandler(TEST_DATABASE, new ProxoolDatabaseHandler(alias, driver, writableURL, readableURL, user, password));

		// prepare user store
		AccountDao accountDao = new AccountSqlDao(TEST_DATABASE, "t_account");
		// Each DAO gets the database key and its own table name, and setup is called on each one
		// before the adapter is built.
		accountDao.setup();
		ContactDao contactDao = new ContactSqlDao(TEST_DATABASE, "t_contact");
		contactDao.setup();
		ProfileDao profileDao = new ProfileSqlDao(TEST_DATABASE, "t_profile");
		profileDao.setup();
		SettingDao settingDao = new SettingSqlDao(TEST_DATABASE, "t_setting");
		settingDao.setup();
		ScriptDao scriptDao = new ScriptSqlDao(TEST_DATABASE, "t_script");
		scriptDao.setup();
		SecurityDao securityDao = new SecuritySqlDao(TEST_DATABASE, "t_security");
		securityDao.setup();
		MasterDao masterDao = new MasterSqlDao(TEST_DATABASE, "t_master");
		masterDao.setup();
		AccessDao accessDao = new AccessSqlDao(TEST_DATABASE, "t_access");
		accessDao.setup();
		
		// create adapter
		UserAdapter userAdapter = new UserLocalAdapter(accountDao, accessDao, contactDao, profileDao, settingDao, scriptDao, securityDao, masterDao);
		
		// prepare a sender
		Sender sender = new Sender();
		sender.setId(1L);
		sender.setEmail("no-reply@mail.example");
		sender.setName("XYZ Notifier");
		sender.setHost("smtp.mail.example");
		sender.setPort(465);
		sender.setProtocol(Mailer.Protocol.SSL);
		sender.setUser("username@mail.example");
		sender.setPassword("password");
		
		// a formula for the mail message
		String headerTemplate = "Company: ${title}";
		String bodyTemplate = "Hi ${user},\n\n${message}\n\nThanks\nXYZ";
		// Both templates carry ${...} placeholders and are handed to the notifier together with
		// the sender.
		UserNotifier userNotifier = new UserLocalNotifier(headerTemplate, bodyTemplate, sender);
		
		// the logic
		UserLogic userLogic = new UserLogic(
				userAdapter, userNotifier, null, null, null, null, null, null, accountDao, contactDao, settingDao, securityDao, accessDao,
				new UserEngineAdapter() {});

		// user services
		UserLocalControl userControl = new UserLocalControl(new BitGroup(), userLogic);
		UserHandlerControl userHandler = new UserHandlerControl(userControl);
		// The handler is mounted at /universe1/user, and the client address below must end in the
		// same path.
		HttpService userService = new HandlerHttpService(new IONetHandler(userHandler), "/universe1/user", contentType);
		services.add(userService);

		// configure host
		String serverAddress = "127.0.0.1";
		int serverPort;
		// Binding port 0 lets the operating system pick a free port, and the socket is closed at
		// once so the server can open that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			serverPort = socket.getLocalPort();
		}

		// start server
		SimpleHttpServer server = new SimpleHttpServer();
		server.open(serverAddress, serverPort, services);

		// create a client by just calling URL
		String clientAddress = "http://" + serverAddress + ":" + serverPort + "/universe1/user";
		// The client control sends each call over HTTP to the handler above, so the manager
		// exercises the server rather than calling the local control directly.
		UserManager manager = new UserManager(new UserClientControl(new IONetClient(new JavaHttpClient(clientAddress, contentType))));

		// login (root/root)
		manager.login("root", "root", "Very long origin string bla bla bla bla bla bla bla bla bla bla bla bla bla bla bla bla bla bla");
		Assert.assertNotNull("Successful login.", manager.getLogon());
				
		// logout
		manager.logout();
		Assert.assertNull("Successful logout.", manager.getLogon());

		// no login
		try {
			// A wrong password must raise UserException; reaching the next line means the login
			// was accepted, which fails the test.
			manager.login("root", "wrong password", null);
			Assert.fail("Login with wrong password should fail.");
		} catch (UserException e) {
			// success login fails 
		}
		Assert.assertNull("Still logged out.", manager.getLogon());
		
		// create a user
		String user1 = "user1";
		// Creation is called while no one is logged in, after the failed login.
		manager.create(user1, user1, null, null, "JUnit");
		Account account1 = manager.getAccount(user1);
		Assert.assertNotNull(account1);
		Profile profile1 = manager.getProfile(account1);
		Assert.assertNotNull(profile1);
		// A new account already has a profile, but that profile has no picture yet.
		Assert.assertNull(profile1.getPicture());
		
		// check permission of 'root' user
		Account root = manager.getAccount("root");
		Assert.assertTrue("Root has root permission.", manager.getSecurity(root).isRoot());
		Assert.assertNotNull("Root has a script.", manager.getScript(root));

		// now login again as root and update profile info
		manager.login("root", "root", "JUnit");		
		Profile profile = manager.getProfile(manager.getAccount()); 
		RemotePicture picture = new RemotePicture();
		picture.setPath("http://www.pictures.example/pic.png");
		profile.setPicture(picture);
		DateTime birthday = new DateTime();
		profile.setBirthday(birthday);
		manager.updateProfile(profile);
		// The birthday must come back equal after passing through the server and the database.
		Assert.assertEquals(birthday, manager.getProfile(manager.getAccount()).getBirthday());
		
		// update setting
		Setting setting = manager.getSetting(manager.getAccount());
		String parameters = "parameter abcd";
		setting.setParameters(parameters);
		manager.updateSetting(setting);
		Assert.assertEquals(parameters, manager.getSetting(manager.getAccount()).getParameters());

		// close server, database and transaction manager
		server.close();
		DatabaseManager.close();
		TransactionManager.close();
	}

}
