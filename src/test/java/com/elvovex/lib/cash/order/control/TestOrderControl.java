package com.elvovex.lib.cash.order.control;

import com.elvovex.lib.cash.order.model.License;
import com.elvovex.lib.math.crypto.KeyManager;
import com.elvovex.lib.math.codec.Base64Codec;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;

import org.junit.Assert;
import org.junit.Test;

/**
 * JUnit test for testing order control functionality.
 * 
 */
public class TestOrderControl {

  @Test
  public void testLicenseGeneration() throws Exception {
    // generate a new key pair
    KeyPair asymmetricKeyPair = KeyManager.generateKeyPair("RSA", 1024);
    PublicKey rsaPublicKey = asymmetricKeyPair.getPublic();
    PrivateKey rsaPrivateKey = asymmetricKeyPair.getPrivate();
    // The keys are round-tripped through Base64 so the test also covers rebuilding keys from their
    // encoded form, not just the in-memory pair.
    String publicKeyBase64 = Base64Codec.encode(rsaPublicKey.getEncoded());
    String privateKeyBase64 = Base64Codec.encode(rsaPrivateKey.getEncoded());

    System.out.println("Public Key:\n"+publicKeyBase64);
    System.out.println("Private Key:\n"+privateKeyBase64);

    // re-create these keys from Base 64
    PublicKey publicKey = KeyManager.createPublicKey("RSA", Base64Codec.decode(publicKeyBase64));
    PrivateKey privateKey = KeyManager.createPrivateKey("RSA", Base64Codec.decode(privateKeyBase64));

    // create a license and sign it
    License license = new License();
    license.setProduct(1348520835L);
    license.setOrder(0L);
    license.setIssuer(3840140L);
    license.setName("Jane Doe (Springfield)");
    // The license is signed with the restored private key and verified with the restored public
    // key, so a mismatch in encoding would fail verification.
    String code = LicenseManager.create(license, privateKey);
    // verify by restoring license (and verify)
    License restoredLicense = LicenseManager.verify(code, publicKey);

    // Every license field must survive the round trip unchanged.
    Assert.assertEquals(license.getProduct(), restoredLicense.getProduct());
    Assert.assertEquals(license.getOrder(), restoredLicense.getOrder());
    Assert.assertEquals(license.getIssuer(), restoredLicense.getIssuer());
    Assert.assertEquals(license.getName(), restoredLicense.getName());

    System.out.println("License Code:\n"+code);

    // ensure that wrong signature cannot be verified
    try {
      // A code that was not signed by this key must be rejected. Any exception counts as the
      // expected rejection.
      LicenseManager.verify("4A5F4EB6B93DD351D56B80E3C8BFAD69774D87FDC5BDF99EBA6FEB79ECE07D9A4F3A7A07417B784", publicKey);
      // did not fail?!
      Assert.fail("Verification should have failed.");

    } catch (Exception e) {
      // ignore - expected error
    }
  }
}
