package com.drarevio;

/**
 *  An Exception, which should be caught by the pCOS client.
 */
public class pCOSException extends Exception {

/**
 * These variables contain information about the error which was causing
 * the exception to be thrown. The get_errnum() and get_apiname()
 * member functions retrieve these properties.
 */
    private String pcos_apiname;
    /**
     * Stays 0, like the apiname stays null, unless the three-argument constructor set them.
     */
    private int pcos_errnum;

/**
 *   Create a pcos_exception object.
 */
  public pCOSException() { }

/**
 *   Create a pcos_exception object.
 *
 *   @param message Error message.
 */
  public pCOSException(String message) {
    super(message);
  }

/**
 * Create a pcos_exception object.
 *
 * @param message Error message.
 *
 * @param errnum Error number, i.e. the pCOS error ID.
 *
 * @param apiname Name of the API function which caused the error.
 */
  public pCOSException(String message, int errnum, String apiname) {
      // The message goes to Exception, so getMessage and get_errmsg return the same text.
      super(message);
      pcos_errnum = errnum;
      pcos_apiname = apiname;
  }

/**
 * Return the error message describing the currently active exception.
 *
 * @return The error message, which is basically the same as getMessage()
 * provided by the Java Exception class (see JDK documentation).
 */
  public String get_errmsg() {
      // Null for an exception built with the no-argument constructor.
      return super.getMessage();
  }

/**
 * Return the error number, i.e. the pCOS error ID, of the currently
 * active exception.
 *
 * @return The error number.
 */
  public int get_errnum() {
      return pcos_errnum;
  }

/**
 * Return a string containing the name of the API function which caused
 * the current exception.
 *
 * @return The apiname.
 */
  public String get_apiname() {
    return pcos_apiname;
  }
}
