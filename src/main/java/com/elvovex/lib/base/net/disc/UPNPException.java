/*
 * Checked exception that can carry a message, a cause or both, built like STUNException.
 */
package com.elvovex.lib.base.net.disc;

public class UPNPException extends Exception {

    public UPNPException(String message, Throwable cause) {
        super(message, cause);
    }

    public UPNPException(Throwable cause) {
        super(cause);
    }

    public UPNPException(String message) {
        super(message);
    }

}
