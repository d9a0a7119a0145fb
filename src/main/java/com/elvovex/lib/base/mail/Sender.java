/*
 * Holds one sending account as a plain bean with no checks. Mailer reads the address and name for
 * the From header, and the host, port, protocol and login to connect.
 */
package com.elvovex.lib.base.mail;

/**
 * export class <code>Sender</code> holds the mail account that messages are sent from: the sender's
 * address and name, and the SMTP server with its login.
 */
public class Sender {

	private long id;
	private String email;
	private String name;
	private String host;
	/**
	 * Passed unchanged to Transport.connect together with the host, user and password.
	 */
	private int port;
	/**
	 * Only SSL changes the transport Mailer uses; null leaves plain SMTP.
	 */
	private Mailer.Protocol protocol;
	private String user;
	private String password;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public Mailer.Protocol getProtocol() {
		return protocol;
	}

	public void setProtocol(Mailer.Protocol protocol) {
		this.protocol = protocol;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
