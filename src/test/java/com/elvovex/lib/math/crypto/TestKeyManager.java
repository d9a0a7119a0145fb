package com.elvovex.lib.math.crypto;

import javax.crypto.SecretKey;

import org.junit.Assert;
import org.junit.Test;

/**
 * Key round trips of the KeyManager.
 */
public class TestKeyManager {

	@Test
	public void testStringRoundTrip() throws Exception {
		SecretKey key = KeyManager.generateSecretKey("DESede");
		String code = KeyManager.encryptString("Jane Sample", key);
		Assert.assertTrue(code.matches("[0-9A-F]+"));
		Assert.assertEquals("Jane Sample", KeyManager.decryptString(code, key));
		try {
			KeyManager.decryptString(code, KeyManager.generateSecretKey("DESede"));
			Assert.fail("Another key does not decrypt.");
		} catch (CryptoException e) {
			// expected
		}
	}

	@Test(expected = CryptoException.class)
	public void testBrokenPublicKey() throws Exception {
		KeyManager.createPublicKey("RSA", new byte[] {1, 2, 3});
	}

}
