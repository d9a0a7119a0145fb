/*
 * Plain holder filled through its setters. Nothing checks the address format, the port range or
 * the NAT type text.
 */
package com.elvovex.lib.base.net.disc;

/**
 * The outcome of a STUN lookup: the public address and port seen from outside, and the NAT type.
 */
public class STUNResult {

	private String publicIP;
	/**
	 * An int port, zero until setPublicPort is called.
	 */
	private int publicPort;
	private String natType;
	
	public String getPublicIP() {
		return publicIP;
	}
	
	public void setPublicIP(String publicIP) {
		this.publicIP = publicIP;
	}
	
	public int getPublicPort() {
		return publicPort;
	}
	
	public void setPublicPort(int publicPort) {
		this.publicPort = publicPort;
	}
	
	public String getNatType() {
		return natType;
	}
	
	public void setNatType(String natType) {
		this.natType = natType;
	}
}
