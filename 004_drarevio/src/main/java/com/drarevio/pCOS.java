/*
 * Wraps a native PDF-reading library behind a Java object that holds one native handle, created by
 * pCOS_new when the object is built and released by delete or finalize. Every public method
 * forwards its arguments, plus that handle, to a matching static native method, so the handle is
 * the only per-object state. Documents are opened from a file name or a byte array and return an
 * int, and the query and close methods take an int doc argument. Native failures surface as
 * pCOSException.
 */
package com.drarevio;

/**
 * A simple Java class which provides read-only access to PDF contents.
 */

public final class pCOS {
    static {
	// Runs once, when the class is first initialized, so every native method below is bound before
	// any instance exists.
	try {
	    System.loadLibrary("pcos_java");
	} catch (UnsatisfiedLinkError e) {
	    // Prints the search path so that a missing or misplaced library can be located; the
	    // original error is still rethrown, so class initialization fails.
	    System.err.println("Cannot load the pCOS shared library/DLL for Java.\n" +
	      "Make sure to properly install the native pCOS library.\n\n" +
	      "For your information, the current value of java.library.path is:\n" +
	      System.getProperty("java.library.path") + "\n");
	    throw e;
	}
    }

    /**
     * The body is empty because the pcos field initializer calls pCOS_new before it runs, and that
     * call's checked pCOSException is why this constructor declares it.
     */
    public pCOS() throws pCOSException { }

    public final void close_document(int doc)
    throws pCOSException {

      // The natives are static, so the handle must be passed explicitly on every call.
      pCOS_close_document(pcos, doc);
    }
    private static final native void pCOS_close_document(long pcos, int doc)
    throws pCOSException;

    public final void create_pvf(String filename, byte[] data, String optlist)
    throws pCOSException {

      pCOS_create_pvf(pcos, filename, data, optlist);
    }
    private static final native void pCOS_create_pvf(long pcos, String filename, byte[] data, String optlist)
    throws pCOSException;

    public final void delete() {
      // Zeroing the field after release means any later call on this object passes 0 as the handle
      // to the native side.
      pCOS_delete(pcos);
      pcos = 0;
    }

    public final int delete_pvf(String filename)
    throws pCOSException {

      return pCOS_delete_pvf(pcos, filename);
    }
    private static final native int pCOS_delete_pvf(long pcos, String filename)
    throws pCOSException;

    public final String get_apiname()
    throws pCOSException {

      return pCOS_get_apiname(pcos);
    }
    /**
     * This native and the two error getters below declare no checked exception, although their
     * public wrappers do.
     */
    private static final native String pCOS_get_apiname(long pcos);

    public final String get_errmsg()
    throws pCOSException {

      return pCOS_get_errmsg(pcos);
    }
    private static final native String pCOS_get_errmsg(long pcos);

    public final int get_errnum()
    throws pCOSException {

      return pCOS_get_errnum(pcos);
    }
    private static final native int pCOS_get_errnum(long pcos);

    public final int open_document(String filename, String optlist)
    throws pCOSException {

      return pCOS_open_document(pcos, filename, optlist);
    }
    private static final native int pCOS_open_document(long pcos, String filename, String optlist)
    throws pCOSException;

    public final int open_document_mem(byte[] data, String optlist)
    throws pCOSException {

      return pCOS_open_document_mem(pcos, data, optlist);
    }
    private static final native int pCOS_open_document_mem(long pcos, byte[] data, String optlist)
    throws pCOSException;

    /**
     * Calls a different native entry point from get_number, even though the arguments and result
     * type are the same; the same holds for the string and stream pairs.
     */
    public final double pcos_get_number(int doc, String path)
    throws pCOSException {

      return pCOS_pcos_get_number(pcos, doc, path);
    }
    private static final native double pCOS_pcos_get_number(long pcos, int doc, String path)
    throws pCOSException;

    public final double get_number(int doc, String path)
    throws pCOSException {

      return pCOS_get_number(pcos, doc, path);
    }
    private static final native double pCOS_get_number(long pcos, int doc, String path)
    throws pCOSException;

    public final String pcos_get_string(int doc, String path)
    throws pCOSException {

      return pCOS_pcos_get_string(pcos, doc, path);
    }
    private static final native String pCOS_pcos_get_string(long pcos, int doc, String path)
    throws pCOSException;

    public final String get_string(int doc, String path)
    throws pCOSException {

      return pCOS_get_string(pcos, doc, path);
    }
    private static final native String pCOS_get_string(long pcos, int doc, String path)
    throws pCOSException;

    public final byte[] pcos_get_stream(int doc, String path, String optlist)
    throws pCOSException {

      return pCOS_pcos_get_stream(pcos, doc, path, optlist);
    }
    private static final native byte[] pCOS_pcos_get_stream(long pcos, int doc, String path, String optlist)
    throws pCOSException;

    public final byte[] get_stream(int doc, String path, String optlist)
    throws pCOSException {

      return pCOS_get_stream(pcos, doc, path, optlist);
    }
    private static final native byte[] pCOS_get_stream(long pcos, int doc, String path, String optlist)
    throws pCOSException;

    public final void set_option(String optlist)
    throws pCOSException {

      pCOS_set_option(pcos, optlist);
    }
    private static final native void pCOS_set_option(long pcos, String optlist)
    throws pCOSException;

    /**
     * Initialized per instance at construction time, before the constructor body runs.
     */
    private long pcos = pCOS_new();

  /**
   * Performs the same release as delete, so an object that was already deleted reaches pCOS_delete
   * again with a handle of 0.
   */
  protected final void finalize() {
      pCOS_delete(pcos);
      pcos = 0;
  }

// --------------------------- private methods -------------------------------

  private static final synchronized native long
  pCOS_new() throws pCOSException;

  /**
   * Being static and synchronized, this and pCOS_new lock on the class object, so creation and
   * release are serialized across all instances.
   */
  private static final synchronized native void
  pCOS_delete(long pcos);

}
