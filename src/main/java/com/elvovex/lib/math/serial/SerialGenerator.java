/*
 * Builds a serial as a random UUID string, a hyphen, then two random digits, each from 0 to 9.
 */
package com.elvovex.lib.math.serial;

import java.util.UUID;

/**
 * Generates random serial numbers.
 */
public class SerialGenerator {

	
	private SerialGenerator() {
	}

	public static String createSerial() {
		return UUID.randomUUID().toString() + "-" + (int)(Math.random() * 10.0) + (int)(Math.random() * 10.0);
	}
	
}
