/*
 * Static helpers around the standard Java crypto API: key and key-pair generation, rebuilding keys
 * from their encoded bytes, and encryption of bytes or text. The string methods layer UTF-8 and
 * hex over the byte methods, so encryptString output is the only input that decryptString accepts.
 * Every checked failure comes back as CryptoException. main exercises only key generation and the
 * Java serialization of an RSA pair.
 */
package com.elvovex.lib.math.crypto;

import com.elvovex.lib.math.codec.HexCodec;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Utility class to encrypt and decrypt both strings or bytes.
 * 
 *
 */
public final class KeyManager {

  /** Ensure no one constructs it. */
  private KeyManager() {
     // do NOT instantiate
  }
  
  /** Encrypts with the given key. */
  public static byte[] encrypt(byte[] inputBytes, Key key) throws CryptoException {
    // The cipher is chosen by the key's algorithm name only, so the provider's default mode and
    // padding apply; encrypt and decrypt must run on the same provider setup to match.
    try {
      // Output length depends on the algorithm and key: with a 1024-bit RSA key it is always 128
      // bytes, and with the standard provider's AES setup five input bytes pad to one 16-byte
      // block.
      Cipher cipher = Cipher.getInstance(key.getAlgorithm());
      cipher.init(Cipher.ENCRYPT_MODE, key);
      // doFinal treats the input as one whole message; for RSA it must fit inside a single block,
      // and longer input fails with a wrapped exception.
      return cipher.doFinal(inputBytes);
    }
    catch (Exception e) {
      // Every failure, including bad keys or padding, is wrapped so callers handle one exception
      // type.
      throw new CryptoException(e);
    }
  }
      
  /** Decrypts with the given key. */
  public static byte[] decrypt(byte[] inputBytes, Key key) throws CryptoException {
    try {
      // The lookup is the same as in encrypt, so the key must carry the algorithm name the bytes
      // were encrypted with.
      Cipher cipher = Cipher.getInstance(key.getAlgorithm());
      cipher.init(Cipher.DECRYPT_MODE, key);
      return cipher.doFinal(inputBytes);
    }
    catch (Exception e) {
      // A wrong key or damaged input usually surfaces here as a wrapped padding or block-size
      // error.
      throw new CryptoException(e);
    }
  }

  /** Encrypts with the given key. */
  public static String encryptString(String inputString, Key key) throws CryptoException {
    try {
      // Text is UTF-8 encoded before encryption and the cipher bytes returned as hex, the format
      // decryptString expects.
      return HexCodec.encode(encrypt(inputString.getBytes("UTF-8"), key));
    }
    catch (UnsupportedEncodingException e) {
      // UTF-8 is a charset every Java platform must support, so this catch is not expected to run.
      throw new CryptoException(e);
    }       
  }
  
  
  /** Decrypts with the given key. */
  public static String decryptString(String inputString, Key key) throws CryptoException {
    // HexCodec.decode throws an unchecked IllegalArgumentException for odd-length or non-hex
    // input, and it passes through without being wrapped.
    try {      
      // Input must be hex as produced by encryptString; the plain bytes are read back as UTF-8.
      return new String(decrypt(HexCodec.decode(inputString), key), "UTF-8");
    }
    catch (UnsupportedEncodingException e) {
      throw new CryptoException(e);
    }
  }  
  
  
  /**
   * Creates a new random symmetric key with the provider's default size for the algorithm.
   */
  public static SecretKey generateSecretKey(String algorithm) throws CryptoException {
    try {            
      // An unknown algorithm name throws NoSuchAlgorithmException, which is wrapped below.
      KeyGenerator keyGenerator = KeyGenerator.getInstance(algorithm);
      // No init call is made, so the provider also picks the source of randomness.
      SecretKey secretKey = keyGenerator.generateKey();
      return secretKey;
    }
    catch (NoSuchAlgorithmException e) {
      throw new CryptoException(e);
    }
  }  
  
  public static KeyPair generateKeyPair(String algorithm) throws CryptoException {
    // Defaults to a 1024-bit key size.
    return generateKeyPair(algorithm, 1024);
  }

  /**
   * keySize must be one the algorithm accepts, or initialize throws an unchecked exception that is
   * not wrapped here.
   */
  public static KeyPair generateKeyPair(String algorithm, int keySize) throws CryptoException {
    try {            
      KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(algorithm);
      keyPairGenerator.initialize(keySize);
      KeyPair keyPair = keyPairGenerator.generateKeyPair(); 
      return keyPair;
    }
    catch (NoSuchAlgorithmException e) {
      throw new CryptoException(e);
    }
  }
  
  /** Rebuilds a public key from its X.509 encoding (Key.getEncoded()). */
  public static PublicKey createPublicKey(String algorithm, byte[] encoded) throws CryptoException {
    try {
      // Any failure, such as an unknown algorithm or bytes that are not a valid encoding for it,
      // is wrapped; the algorithm must match the one that made the key.
      return KeyFactory.getInstance(algorithm).generatePublic(new X509EncodedKeySpec(encoded));
    }
    catch (Exception e) {
      throw new CryptoException(e);
    }
  }

  /** Rebuilds a private key from its PKCS#8 encoding (Key.getEncoded()). */
  public static PrivateKey createPrivateKey(String algorithm, byte[] encoded) throws CryptoException {
    try {
      // As with createPublicKey, an algorithm that differs from the key's own fails here and is
      // wrapped.
      return KeyFactory.getInstance(algorithm).generatePrivate(new PKCS8EncodedKeySpec(encoded));
    }
    catch (Exception e) {
      throw new CryptoException(e);
    }
  }

  /** Simple tests here. */
  public static void main(String[] args) throws Exception { 
    // crypto generator
    KeyPair keyPair = generateKeyPair("RSA");
    // Writes a fresh RSA key pair to a directory with Java serialization, reads both back and
    // checks they are equal.
    PublicKey publicKey = keyPair.getPublic();      
    PrivateKey privateKey = keyPair.getPrivate();      
    
    // store keys...
    if (args.length == 0) {
      // Replaces the empty argument array with a one-element array holding the default directory.
      args = new String[1];
      // With no argument a fixed default directory is used, which must already exist.
      args[0] = "c:\\_king\\_temp";
    }
    // Paths are joined with a forward slash, which Java file streams also accept on Windows.
    String publicPath = args[0] + "/RSA-Public.key";
    // false overwrites any existing key file.
    FileOutputStream publicFos = new FileOutputStream(publicPath, false);      
    ObjectOutputStream publicOos = new ObjectOutputStream(publicFos);
    publicOos.writeObject(publicKey);
    publicOos.flush();
    // Closing the object stream also closes the file stream beneath it.
    publicOos.close();
    publicFos.flush();
    publicFos.close();
    String privatePath = args[0] + "/RSA-Private.key";
    // The private key is written the same way, overwriting any earlier file.
    FileOutputStream privateFos = new FileOutputStream(privatePath, false);      
    ObjectOutputStream privateOos = new ObjectOutputStream(privateFos);
    privateOos.writeObject(privateKey);
    privateOos.flush();
    privateOos.close();
    privateFos.flush();
    privateFos.close();
    
    // read keys back...
    ObjectInputStream publicOis = new ObjectInputStream(new FileInputStream(publicPath));
    // Key files hold serialized Java objects, so they can only be read back with Java
    // deserialization.
    PublicKey publicKeyCopy = (PublicKey) publicOis.readObject();
    publicOis.close();
    // Each stream is closed right after its single readObject, before the next file is opened.
    ObjectInputStream privateOis = new ObjectInputStream(new FileInputStream(privatePath));
    PrivateKey privateKeyCopy = (PrivateKey) privateOis.readObject();
    privateOis.close();

    // check it...
    if (publicKeyCopy.equals(publicKey) && privateKeyCopy.equals(privateKey)) {
      System.out.println("Keys SUCCESSFULLY generated!");
    }
    else {
      System.out.println("ERROR generating keys!");
    }
  }  

}
