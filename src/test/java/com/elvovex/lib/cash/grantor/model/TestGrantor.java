/*
 * Builds grantors by name with a stored parameter and checks that each one refuses. An expired
 * date and a custom grantor are not granted, and an unknown name gives null. A licence code that
 * does not verify gives no licence. A grantor validated through GrantorValidator reports an error
 * to its listener on another thread, which the test waits for through a queue.
 */
package com.elvovex.lib.cash.grantor.model;

import com.elvovex.lib.cash.grantor.control.GrantorValidator;
import com.elvovex.lib.cash.grantor.model.code.LicenseCodeGrantor;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Assert;
import org.junit.Test;

/**
 * Grantors made by name from their stored param; the licence checks refuse: an expired date, a
 * custom grantor without expiration, a licence code that does not verify and the AppUp licensing
 * server (its stand-in always refuses).
 */
public class TestGrantor {

	@Test
	public void testCreateByName() {
		// The parameter is an expiration date long past, so the grantor exists but is not granted.
		Grantor expired = Grantor.create(DefaultGrantor.NAME, "2000-01-31 12:00:00");
		Assert.assertTrue(expired instanceof DefaultGrantor);
		Assert.assertEquals("2000-01-31 12:00:00", expired.getParam());
		Assert.assertFalse(expired.isGranted());
		Assert.assertFalse(Grantor.create(CustomGrantor.NAME, "any").isGranted());
		// An unrecognised name yields null rather than an exception.
		Assert.assertNull(Grantor.create("Unknown", "any"));
	}

	@Test
	public void testLicenseCodeRefused() {
		// The cast holds because the factory returned the licence code type for this name.
		LicenseCodeGrantor grantor = (LicenseCodeGrantor) Grantor.create(LicenseCodeGrantor.NAME, "7;no key");
		// A code that does not verify against the grantor's parameter leaves no licence and no
		// grant.
		grantor.setLicenseCode("4A5F4EB6B93DD351D56B80E3C8BFAD69774D87FDC5BDF99EBA6FEB79ECE07D9A4F3A7A07417B784");
		Assert.assertNull(grantor.getLicense());
		Assert.assertFalse(grantor.isGranted());
	}

	@Test
	public void testAppUpRefused() throws Exception {
		Grantor grantor = Grantor.create("AppUp", "0x1;0x2;0x3;0x4;id");
		// The listener runs on the validator's thread, and the queue hands its results over. poll
		// waits at most 10 s and returns null on timeout.
		BlockingQueue<String> results = new ArrayBlockingQueue<String>(10);
		GrantorValidator.run(grantor, new GrantorValidator.ValidationListener() {
			public void handleCheck(String description) {
			}
			public void handleGranted() {
				results.add("granted");
			}
			public void handleGrantError(String description) {
				results.add(description);
			}
		});
		// The description begins with the error key for a failed connection.
		Assert.assertTrue(results.poll(10, TimeUnit.SECONDS).startsWith("error.CountNotConnect"));
		Assert.assertFalse(grantor.isGranted());
		try {
			// A grantor of the wrong kind makes run throw unchecked; the listener passed here is
			// null.
			GrantorValidator.run(new DefaultGrantor(), null);
			Assert.fail("Only auth grantors are validated.");
		} catch (RuntimeException e) {
			// expected
		}
	}

}
