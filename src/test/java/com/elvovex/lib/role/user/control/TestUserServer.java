/*
 * Drives the user service from one manager through a client from a class rule whose server also
 * captures outgoing mail. Registration, a refused duplicate, a refused wrong password and a login
 * come first. A password change is then shown to hold across logout and login. Last, a password
 * request must produce a second mail whose password logs in. The mail checks depend on this order:
 * registration sends the first mail and the request the second.
 */
package com.elvovex.lib.role.user.control;

import com.elvovex.lib.role.user.control.impl.UserClientControl;
import com.elvovex.lib.role.user.model.Contact;
import com.fentador.server.ServerClients;

import javax.mail.internet.MimeMessage;

import org.junit.Assert;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The user server as the game server joins it: registration, login, contact, password change and
 * a password request answered by mail.
 */
public class TestUserServer {

	@ClassRule
	public static final ServerClients clients = new ServerClients();

	@Test
	public void testRegisterLoginAndPasswords() throws Exception {
		UserManager manager = new UserManager(new UserClientControl(clients.client("user")));
		manager.create("alice", "secret", "alice@mail.example", null, "JUnit");
		try {
			manager.create("alice", "other", "other@mail.example", null, "JUnit");
			Assert.fail("A taken username was registered.");
		} catch (UserException e) {
			// taken
		}
		try {
			manager.login("alice", "wrong", "JUnit");
			Assert.fail("A wrong password logged in.");
		} catch (UserException e) {
			// A failed login leaves the manager without a logon.
			Assert.assertNull(manager.getLogon());
		}
		manager.login("alice", "secret", "JUnit");
		Assert.assertNotNull(manager.getProfile(manager.getAccount()).getCreation());
		Contact contact = manager.getContact(manager.getAccount());
		Assert.assertEquals("alice@mail.example", contact.getEmail());

		// the new password holds for the next login
		manager.changePassword(manager.getAccount(), "better");
		manager.logout();
		manager.login("alice", "better", "JUnit");

		// the registration is confirmed by mail, and a requested password comes by mail and logs in
		manager.logout();
		manager.requestPassword("alice@mail.example");
		// Waits up to 5000 ms for two mails in total, one from registration and one from the
		// password request.
		Assert.assertTrue(clients.server.getMail().waitForIncomingEmail(5000, 2));
		Assert.assertTrue(String.valueOf(clients.server.getMail().getReceivedMessages()[0].getContent()).contains("Username: alice"));
		MimeMessage mail = clients.server.getMail().getReceivedMessages()[1];
		// The recipient may carry a display name; the pattern drops everything up to "<" and the
		// ">" to leave the bare address.
		Assert.assertEquals("alice@mail.example", mail.getAllRecipients()[0].toString().replaceAll(".*<|>", ""));
		String body = String.valueOf(mail.getContent());
		// The password is the rest of the body after the 10 characters of "Password: ", trimmed,
		// so a body ending in "Password: abc\n" yields "abc".
		String password = body.substring(body.indexOf("Password: ") + 10).trim();
		manager.login("alice", password, "JUnit");
		Assert.assertEquals("alice", manager.getAccount().getUsername());
	}

}
