/*
 * Stand-in for the called part of stun4j (not served by any registry): the outcome of a
 * NetworkConfigurationDiscoveryProcess.
 */
package net.java.stun4j.client;

import net.java.stun4j.StunAddress;

public class StunDiscoveryReport {

	/** The mapped address is one of this host's own: no NAT between it and the server. */
	public static final String OPEN_INTERNET = "Open Internet Configuration";
	/** The mapped address is another one; a plain binding request cannot tell the kind of NAT. */
	public static final String NAT = "NAT";

	private final StunAddress publicAddress;
	private final String natType;

	public StunDiscoveryReport(StunAddress publicAddress, String natType) {
		this.publicAddress = publicAddress;
		this.natType = natType;
	}

	/** The address and port that the STUN server saw the request come from. */
	public StunAddress getPublicAddress() {
		return publicAddress;
	}

	public String getNatType() {
		return natType;
	}

}
