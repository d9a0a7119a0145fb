/*
 * Runs the KeyManager main program against a temporary folder with its output captured, and
 * round-trips a string through DESede encryption. A CryptoException is expected both for a wrong
 * key and for a malformed public key.
 */
package com.elvovex.lib.math.crypto;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javax.crypto.SecretKey;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The KeyManager program saves a key pair in the folder a run gives and reads it back; key round
 * trips.
 */
public class TestKeyManager {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void testProgramSavesKeyPair() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures printed text so the success line can be compared; the finally block restores
		// System.out even if main throws.
		System.setOut(new PrintStream(printed, true));
		try {
			KeyManager.main(new String[] {folder.getRoot().getPath()});
		} finally {
			System.setOut(out);
		}
		Assert.assertEquals("Keys SUCCESSFULLY generated!", printed.toString().trim());
		// Both key files must exist and be non-empty; File.length returns 0 for a missing file.
		Assert.assertTrue(new File(folder.getRoot(), "RSA-Public.key").length() > 0);
		Assert.assertTrue(new File(folder.getRoot(), "RSA-Private.key").length() > 0);
	}

	@Test
	public void testStringRoundTrip() throws Exception {
		SecretKey key = KeyManager.generateSecretKey("DESede");
		String code = KeyManager.encryptString("Jane Sample", key);
		// The cipher text comes as uppercase hex digits.
		Assert.assertTrue(code.matches("[0-9A-F]+"));
		Assert.assertEquals("Jane Sample", KeyManager.decryptString(code, key));
		try {
			// A freshly generated key differs from the one that encrypted, so decryption must fail
			// with CryptoException.
			KeyManager.decryptString(code, KeyManager.generateSecretKey("DESede"));
			Assert.fail("Another key does not decrypt.");
		} catch (CryptoException e) {
			// expected
		}
	}

	@Test(expected = CryptoException.class)
	public void testBrokenPublicKey() throws Exception {
		// Three bytes are no valid encoding of an RSA public key.
		KeyManager.createPublicKey("RSA", new byte[] {1, 2, 3});
	}

}
