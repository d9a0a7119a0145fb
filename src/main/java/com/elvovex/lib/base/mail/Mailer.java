/*
 * Builds a plain-text MIME message in UTF-8 for a single recipient and sends it through a
 * transport opened for this call only. The transport is closed afterwards even when connecting or
 * sending fails. Each call creates a fresh Session, so nothing carries over between sends.
 */
package com.elvovex.lib.base.mail;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * export class <code>Mailer</code> sends plain text e-mails over SMTP from a <code>Sender</code>.
 */
public final class Mailer {

	/**
	 * How the SMTP server is reached: plain SMTP, or SMTP inside SSL (SMTPS, usually port 465).
	 */
	public enum Protocol {
		SMTP, SSL
	}

	private Mailer() {
		// static only
	}

	/**
	 * Sends a text message. The sender logs in when it has a user and a password. JavaMail
	 * settings ("mail.*") given as system properties apply as well.
	 * @param toEmail is the recipient's address.
	 * @param toName is the recipient's name.
	 */
	public static void send(String toEmail, String toName, String subject, String body, Sender sender)
			throws MessagingException, UnsupportedEncodingException {
		// Only Protocol.SSL selects JavaMail's "smtps" transport; any other value, null included,
		// selects plain "smtp".
		String protocol = (sender.getProtocol() == Protocol.SSL) ? "smtps" : "smtp";
		// System properties become the defaults of a new Properties object, so the session reads
		// them and this call changes none of them.
		Session session = Session.getInstance(new Properties(System.getProperties()));

		MimeMessage message = new MimeMessage(session);
		// Display names are encoded as UTF-8, so non-ASCII names survive in the headers.
		message.setFrom(new InternetAddress(sender.getEmail(), sender.getName(), "UTF-8"));
		message.setRecipient(Message.RecipientType.TO, new InternetAddress(toEmail, toName, "UTF-8"));
		message.setSubject(subject, "UTF-8");
		message.setText(body, "UTF-8");
		message.setSentDate(new Date());

		Transport transport = session.getTransport(protocol);
		try {
			transport.connect(sender.getHost(), sender.getPort(), sender.getUser(), sender.getPassword());
			transport.sendMessage(message, message.getAllRecipients());
		} finally {
			transport.close();
		}
	}

}
