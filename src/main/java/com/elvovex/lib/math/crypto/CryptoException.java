/*
 * A checked exception that KeyManager wraps its failures in, with message, cause and
 * message-plus-cause constructors.
 */
package com.elvovex.lib.math.crypto;

/**
 * The CryptoException. Wraps the failures of the key and hash tools.
 */
public class CryptoException extends Exception {

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
    public CryptoException(Throwable cause) {
        super(cause);
    }
    public CryptoException(String message) {
        super(message);
    }

}
