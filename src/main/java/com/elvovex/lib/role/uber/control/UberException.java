package com.elvovex.lib.role.uber.control;

/**
 * A task that could not be executed.
 */

public class UberException extends Exception {

  /**
   * Keeps the original cause; executeTicket wraps a UserException through the cause-only form.
   */
  public UberException(String message, Throwable cause) {
    super(message, cause);
  }

  public UberException(Throwable cause) {
    super(cause);
  }

  /**
   * Messages carry an i18n key before the colon and English text after it.
   */
  public UberException(String message) {
    super(message);
  }

}
