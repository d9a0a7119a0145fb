/*
 * Sends one message over SMTPS with login through Mailer to a GreenMail server on loopback, then
 * reads back what the server received. The assertions check the subject with a non-ASCII
 * character, the body, and the sender and recipient with their display names. The trust property
 * is global to the JVM, so it is set before the server starts and cleared in the finally block,
 * together with stopping the server.
 */
package com.elvovex.lib.base.mail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import javax.mail.Message;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.Assert;
import org.junit.Test;

public class TestMailer {

	/**
	 * A message goes out over SMTP in SSL, with login, to a loopback mail server (GreenMail, whose
	 * certificate is its own: a JavaMail setting trusts it for this test).
	 */
	@Test
	public void testSendSSL() throws Exception {
		// Port 0 lets the server pick a free port; the sender reads it back from the running SMTPS
		// service.
		GreenMail greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS));
		greenMail.setUser("no-reply@mail.example", "username@mail.example", "password");
		// Without this JavaMail would reject the server's certificate during the SSL handshake.
		System.setProperty("mail.smtps.ssl.trust", "127.0.0.1");
		greenMail.start();
		try {
			Sender sender = new Sender();
			sender.setEmail("no-reply@mail.example");
			sender.setName("XYZ Notifier");
			sender.setHost("127.0.0.1");
			sender.setPort(greenMail.getSmtps().getPort());
			sender.setProtocol(Mailer.Protocol.SSL);
			sender.setUser("username@mail.example");
			sender.setPassword("password");
			Mailer.send("admin@mail.example", "Server Admin", "Server down \u26a0", "Hi,\nthe server is down.", sender);

			// Waits at most 5000 ms for one message. Delivery may finish after send returns, so
			// the received messages are only read once this is true.
			Assert.assertTrue(greenMail.waitForIncomingEmail(5000, 1));
			MimeMessage message = greenMail.getReceivedMessages()[0];
			Assert.assertEquals("Server down \u26a0", message.getSubject());
			// The body travels as SMTP lines, so the "\n" comes back as "\r\n". The trim removes
			// the trailing line break the transfer adds.
			Assert.assertEquals("Hi,\r\nthe server is down.", String.valueOf(message.getContent()).trim());
			Assert.assertEquals(new InternetAddress("no-reply@mail.example", "XYZ Notifier"), message.getFrom()[0]);
			Assert.assertEquals(new InternetAddress("admin@mail.example", "Server Admin"), message.getRecipients(Message.RecipientType.TO)[0]);
		} finally {
			greenMail.stop();
			System.clearProperty("mail.smtps.ssl.trust");
		}
	}

}
