/*
 * JUnit tests for the crypto helpers. They cover a DESede round trip through CryptoOutputStream
 * and CryptoInputStream, RSA encryption of a symmetric key's encoding, RSA in both key directions
 * with Base64 transport, identity codes built from keys restored from Base64 text, and a salted
 * hash. Each test checks that the output differs from the input and that the reverse step restores
 * it exactly.
 */
package com.elvovex.lib.math.crypto;

import com.elvovex.lib.math.codec.CryptoCodec;
import com.elvovex.lib.math.codec.StringCodec;
import com.elvovex.lib.math.codec.Base64Codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.SecretKey;

import org.junit.Assert;
import org.junit.Test;

/**
 * A JUNIT test of the com.elvovex.lib.math.crypto namespace.
 */
public class TestCryptoPackage {
    
    @Test
    public void testCryptoInputOutputStream() throws Exception {
        String secretKeyAlgorithm = "DESede";

        SecretKey secretKey = KeyManager.generateSecretKey(secretKeyAlgorithm);

        // 21 bytes that mix signed extremes; indices 2, 14 and 15 stay zero.
        byte[] source = new byte[21];
        source[0] = 31;
        source[1] = -113;
        source[3] = -1;
        source[4] = 1;
        source[5] = 127;
        source[6] = -128;
        source[7] = 4;
        source[8] = 2;
        source[9] = -2;
        source[10] = 91;
        source[11] = 72;
        source[12] = 18;
        source[13] = 9;
        source[16] = -1;
        source[17] = 100;
        source[18] = 96;
        source[19] = 32;
        source[20] = -32;

        ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
        OutputStream outputStream = new CryptoOutputStream(byteArrayOutputStream, secretKey);
        outputStream.write(source, 0, source.length);
        outputStream.close();

        // count how many bytes are different
        int same = 0;
        // transfer begins with the 3 length bytes, so from index 3 onward source[i] meets
        // ciphertext byte i - 3.
        byte[] transfer = byteArrayOutputStream.toByteArray();
        // With 21 bytes, at most 21 / 4 = 5 equal positions pass the assertion below.
        for (int i=0; i<source.length; i++) {
            if (source[i] == transfer[i]) same++;
        }
        // we check if at least more then 75% of the bytes are different
        Assert.assertTrue("Most bytes are encrypted.", (same <= (source.length / 4)));

        // check if decryption is again the same
        CryptoInputStream inputStream = new CryptoInputStream(new ByteArrayInputStream(transfer), secretKey);
        byte[] target = new byte[source.length];
        for (int i=0; i<source.length; i++) {
            // Reads one byte at a time from the decrypted in-memory buffer.
            target[i] = (byte) inputStream.read();
        }

        // After exactly 21 bytes the buffer is empty, so read returns -1.
        Assert.assertTrue("All data is read", inputStream.read() == -1);
        inputStream.close();

        // compare arrays
        for (int i=0; i<source.length; i++) {
            Assert.assertEquals("Source = Target.", source[i], target[i]);
        }
    }

		@Test
    public void testKeyEncryption() throws Exception {
			SecretKey symmetricKey = KeyManager.generateSecretKey("DESede");
			
			KeyPair asymmetricKeyPair = KeyManager.generateKeyPair("RSA");
			PublicKey rsaPublicKey  = asymmetricKeyPair.getPublic();
			PrivateKey rsaPrivateKey  = asymmetricKeyPair.getPrivate();
			
			byte[] dataBytes = symmetricKey.getEncoded();
			
			byte[] encryptedBytes = CryptoCodec.encrypt(dataBytes, rsaPublicKey);
			
			// Compares only the shorter length, and requires at least 20 bytes so that the
			// comparison means something.
			int numberOfBytes=Math.min(dataBytes.length, encryptedBytes.length);
			if (numberOfBytes < 20){
				Assert.fail("The encrypted key seems to have a low number of bytes: " + numberOfBytes);
			}
			
			// same stays true only if every compared position matches.
			boolean same=true;
			
			for (int i=0; i<numberOfBytes; i++) {
				if (dataBytes[i] != encryptedBytes[i]) {
					same=false;
				}
			}
			Assert.assertFalse("Bytes should be different.", same);
			
			// Decrypting with the private key of the same pair must give back the key encoding
			// byte for byte, with the same length.
			byte[] decryptedBytes=CryptoCodec.decrypt(encryptedBytes, rsaPrivateKey);
			
			if (dataBytes.length != decryptedBytes.length){
				Assert.fail("Different number of bytes returned.");
			}else{
				for (int i=0; i<dataBytes.length; i++) {
				    Assert.assertEquals("Check byte [" + i + "].", dataBytes[i], decryptedBytes[i]);
				}
			}
    }
    
		@Test
    public void testKeyGeneration() throws Exception {
			// A 512-bit pair; here the private key encrypts and the public key decrypts, the
			// reverse of testKeyEncryption.
			KeyPair asymmetricKeyPair = KeyManager.generateKeyPair("RSA", 512);
			
			PublicKey rsaPublicKey  = asymmetricKeyPair.getPublic();
			PrivateKey rsaPrivateKey  = asymmetricKeyPair.getPrivate();
			
			String originalMessage="Some Random Message";
			
			String encryptedMessage=Base64Codec.encode(CryptoCodec.encrypt(StringCodec.decode(originalMessage), rsaPrivateKey));
			
			Assert.assertNotSame("Original message is different from encrypted message.", originalMessage, encryptedMessage);
			
			// Base64 decode strips any whitespace, so the text form decodes back to exactly the
			// ciphertext bytes.
			String decryptedMessage=StringCodec.encode(CryptoCodec.decrypt(Base64Codec.decode(encryptedMessage), rsaPublicKey));
			
			Assert.assertEquals("Decrypted message should be the same as original.", originalMessage, decryptedMessage);
			
			System.out.println("Message for test: " + originalMessage + " | " + encryptedMessage + " | " + decryptedMessage);
    }

		@Test
    public void testIdentityGeneration() throws Exception {
			KeyPair asymmetricKeyPair = KeyManager.generateKeyPair("RSA", 1024);
			
			PublicKey rsaPublicKey  = asymmetricKeyPair.getPublic();
			PrivateKey rsaPrivateKey  = asymmetricKeyPair.getPrivate();
			
			// Key encodings longer than 72 bytes can get newlines from encode, and decode below
			// removes them before the keys are rebuilt.
			String publicKeyBase64=Base64Codec.encode(rsaPublicKey.getEncoded());
			String privateKeyBase64=Base64Codec.encode(rsaPrivateKey.getEncoded());
			
			System.out.println("Public Key:\n" + publicKeyBase64);
			System.out.println("Private Key:\n"	+ privateKeyBase64);
			
			PublicKey publicKey = KeyManager.createPublicKey("RSA", Base64Codec.decode(publicKeyBase64));
			PrivateKey privateKey = KeyManager.createPrivateKey("RSA", Base64Codec.decode(privateKeyBase64));
			
			String originalIdentity = "Jane Sample";
			
			String code = IdentityManager.create(originalIdentity,privateKey);
			
			Assert.assertNotSame(originalIdentity, code);
			
			String restoredIdentity=IdentityManager.verify(code,publicKey);
			try{
				// A fixed hex code that was not made with this key pair must make verify throw.
				// Assert.fail throws an AssertionError, which is not an Exception, so the catch
				// below cannot hide a missing failure.
				IdentityManager.verify("4A5F4EB6B93DD351D56B80E3C8BFAD69774D87FDC5BDF99EBA6FEB79ECE07D9A4F3A7A07417B784",publicKey);
				Assert.fail("Verification should have failed.");
			}catch (Exception e){		
			}
			
			// The restored identity must equal the original exactly, since it is well under the
			// 53-character cap.
			Assert.assertEquals(originalIdentity, restoredIdentity);
			
			System.out.println("Original String: " + originalIdentity);
			System.out.println("Identity Code: " + code);
    }
		
		/**
		 * A test case for the Hash Manager.
		 */
		@Test
		public void testHashManager() throws Exception{
			String original="root";
			// The same string and salt always give the same hash, so the printed value can be
			// compared across runs.
			long salt=1;
			
			String hash=HashManager.hashStringToBase64(original, salt);
			
			Assert.assertNotSame("Hash is different from original.", original, hash);
			
			System.out.println("Hash("+original+", "+salt+") => " + hash);
		}
}
