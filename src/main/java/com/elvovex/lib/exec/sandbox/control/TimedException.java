package com.elvovex.lib.exec.sandbox.control;

/**
 * The TimedException. This exception is thrown when code
 * took too long to execute.
 */
public class TimedException extends Exception {

    public TimedException(String message, Throwable cause) {
        super(message, cause);
    }
    public TimedException(Throwable cause) {
        super(cause);
    }
    public TimedException(String message) {
        super(message);
    }

}
