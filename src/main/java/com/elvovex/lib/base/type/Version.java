package com.elvovex.lib.base.type;

import java.io.Serializable;

/**
 * Version like 1.0.0
 */
public class Version implements Serializable, Comparable {
	
	/**
	 * Shared instance returned by getDefault; it rejects setString so callers cannot change the
	 * default for everyone.
	 */
	private static final Version defaultVersion = new Version() {
		@Override
		public void setString(String string) {
			throw new IllegalArgumentException("Cannot change the version for the default.");
		}
	};
	
	private String string;
	
	public Version() { 
		this("1.0.0");
	}
	
	public Version(int major, int minor, int build) {
		// For example 2, 5, 13 becomes "2.5.13"; negative parts pass verify because parseInt
		// accepts a sign.
		this("" + major + "." + minor + "." + build);
	}
	
	public Version(String string) {
		// The string is stored only after the format check passes, so an invalid string leaves the
		// object unconstructed.
		verify(string);
	}
	
	public static Version getDefault() {
		return Version.defaultVersion;
	}
	
	/**
	 * Minor and build reset to zero, so 1.4.7 becomes 2.0.0.
	 */
	public Version incMajor() {
		return new Version(getMajor()+1, 0, 0);
	}
	
	/**
	 * Build resets to zero, so 1.4.7 becomes 1.5.0.
	 */
	public Version incMinor() {
		return new Version(getMajor(), getMinor()+1, 0);
	}
	
	public Version  incBuild() {
		return new Version(getMajor(), getMinor(), getBuild()+1);
	}
	
	private void verify(String string) {
		// split version
		String[] tokens = string.split("\\.");
		if (tokens.length != 3) {
			throw new NumberFormatException("Version not using format major.minor.build.");
		}
		
		// check that we have all numbers
		for (int i=0; i<tokens.length; i++) {
			// The parsed value is discarded; the call only throws NumberFormatException for a
			// non-numeric part.
			Integer.parseInt(tokens[i]);
		}
		
		// set version to string
		this.string = string;
	}
	
	public String getString() {
		return this.string;
	}
	
	/** Verifies that the version is formatted proper and all
	 * values are numbers. */
	public void setString(String string) throws NumberFormatException {
		verify(string);
	}
	
	/**
	 * Relies on verify having guaranteed exactly two dots.
	 */
	public int getMajor() {
		// everything before first dot
		return Integer.parseInt(string.substring(0, string.indexOf(".")));
	}
	
	public int getMinor() {
		// everything after first dot & before the last dot
		return Integer.parseInt(string.substring(string.indexOf(".")+1, string.lastIndexOf(".")));
	}

	public int getBuild() {
		// everything after last dot
		return Integer.parseInt(string.substring(string.lastIndexOf(".")+1));
	}

	public boolean equals(Object object) {
		// Compares against the other object's toString, so any object printing the same text
		// counts as equal, and "1.0.0" differs from "01.0.0".
		return (object != null ? string.equals(object.toString()) : false);
	}
	
	public boolean after(Version version) {
		// Uses the inverted ordering of compareTo, so a higher version compares as smaller.
		return (this.compareTo(version) < 0);
	}
	
	public boolean before(Version version) {
		return (this.compareTo(version) > 0);
	}
	
	public int hashCode() {
		return string.hashCode();
	}
	
	/** The one with the higher number is considered "smaller" as newer
	 * versions have priority and come first in the list. */
	public int compareTo(Object object) {
		// extract numbers to compare one by one...
		String[] versionList = string.split("\\.");
		// Throws NullPointerException on null and NumberFormatException for any object whose text
		// is not three dotted numbers.
		String[] testList = object.toString().split("\\.");

		// both need the format major.minor.build
		if ((versionList.length != 3) || (testList.length != 3)) throw new NumberFormatException("Version not using format major.minor.build.");

		int length = versionList.length;
		for (int i=0; i<length; i++) {
			// Parts compare numerically, so 1.10.0 is newer than 1.9.0 although it sorts lower as
			// text.
			int value = Integer.parseInt(versionList[i]);
			int test  = Integer.parseInt(testList[i]);
			
			// analyze first one to differ...
			if (value != test) {
				// invert result as... 1.1 should come before 1.0
				return ((value > test) ? -1 : 1);
			}
		}
		
		// they are equal
		return 0;
	}
	
	public String toString() {
		return string;
	}
	
}
