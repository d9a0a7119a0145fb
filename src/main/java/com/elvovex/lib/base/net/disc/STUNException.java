/*
 * Checked exception that STUNLookup throws when a STUN server fails or reports no public address.
 */
package com.elvovex.lib.base.net.disc;

public class STUNException extends Exception {

    public STUNException(String message, Throwable cause) {
        super(message, cause);
    }

    public STUNException(Throwable cause) {
        super(cause);
    }

    public STUNException(String message) {
        super(message);
    }

}
