package com.elvovex.lib.base.type;

import java.io.Serializable;

/**
 * A bit group allows to store/set a group of on/off flags.
 */
public class BitGroup implements Serializable {

	/** The bit group as a combination of bits. */
	private int bits;
	
	/** Creates an empty bit group. */
	public BitGroup() {
		this(0);
	}

	/** Creates a bit group using the given bits that are already set. */
	public BitGroup(int bits) {
		this.bits = bits;
	}

	/** Returns this bit group's bit value. */
	public int getBits() {
		return bits;
	}

	/** Sets this bit group's bit value. */
	public void setBits(int bits) {
		this.bits = bits;
	}
 	
	/** Indicates if the given bit is on in this bit group. */
	public boolean isOn(int bit) {
		// Bit is an index 0..31; Java masks shift counts, so 32 acts as 0 and negative values
		// wrap.
		return ((bits & (1 << bit)) != 0);
	}

	/** Turns the given bit on (true) or off (false). */
	public void setOn(int bit, boolean on) {
		if (on) {
			this.bits |= (1 << bit);
		} else {
			// -1 - mask equals ~mask, clearing just this bit, e.g. bit 3: -1 - 8 = 0xfffffff7.
			this.bits &= (-1 - (1 << bit));
		}
	}
	
	/** Makes a bit by bit combination of this bit group with the other bit group where all bits in the bit groups are combined. */
	public BitGroup opOR(final BitGroup bitGroup) {
		// A null group leaves the bits unchanged; this group is modified and returned for
		// chaining.
		if(bitGroup != null) {
			this.bits |= bitGroup.getBits();
		}
		return this;
	}

	/** Makes a bit by bit combination of this bit group with the other bit group where only the common bits in the bit groups are combined. */
	public BitGroup opAND(final BitGroup bitGroup) {
		if(bitGroup != null) {
			// A null group is ignored instead of clearing all bits.
			this.bits &= bitGroup.getBits();
		}
		return this;
	}
	
	/** Returns whether this bit group overlaps with the given bit group. */
	public boolean overlaps(final BitGroup bitGroup) {
		return (bitGroup != null ? ((this.bits & bitGroup.getBits()) != 0) : false);
	}

	/** Returns whether this bit group matches the given bit group exactly. */
	public boolean matches(final BitGroup bitGroup) {
		// Unlike equals, null is rejected and only another BitGroup is accepted.
		return (bitGroup != null ? (this.bits == bitGroup.getBits()) : false);
	}

	/** Returns whether this bit group equals the given bit group. */
	public boolean equals(final Object object) {
		if(object != null) {
			if (object instanceof BitGroup) {
				return (this.bits == ((BitGroup)object).bits);
			}
		}
		return false;
	}

	/** Returns the hash code for this bit group. */
	public int hashCode() {
		// Consistent with equals, which compares only the bits.
		return bits;
	}

	/** Returns the hex string of this bit group where ASCII HEX 0..9, a..f is used. */
	public String getHexString() {
		// create the hex
		StringBuilder hex = new StringBuilder(Integer.toHexString(bits));
		// add zeros to cover all 8 nibbles (8 chars)
		while (hex.length() < 8) {
			// toHexString drops leading zeros and prints negative values as two's complement, so
			// padding always yields exactly 8 chars, e.g. 255 becomes "000000ff".
			hex.insert(0, '0');
		}
		return hex.toString();
	}

	/** Returns 0x followed by the hex string of this bit group, for example 0xff00ff00 (32 flags that switch on/off). */
	public String toString() {
		return "0x" + this.getHexString();
	}

}
