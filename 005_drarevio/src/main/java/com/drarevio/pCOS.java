package com.drarevio;

public final class pCOS {
    private long     pcos;     	/* pointer to wrapped pCOS object */

    public pCOS() throws pCOSException {
        // The static block has already loaded the native library at this point. Every other method
        // passes this handle back, tying the object to one native instance.
        this.pcos = pCOS_new();
    }

    public final void close_document(int doc) throws pCOSException {
        // doc must be a value returned by open_document or open_document_mem on this same object.
        pCOS_close_document(pcos, doc);
    }

    public final void delete() {
        pCOS_delete(pcos);
        // Zeroing the handle means a later finalize passes 0 instead of the already released
        // pointer. Any method called after delete also passes 0.
        pcos = 0;
    }

    public final String get_apiname() throws pCOSException {
        return pCOS_get_apiname(pcos);
    }

    public final String get_errmsg() throws pCOSException {
        return pCOS_get_errmsg(pcos);
    }

    public final int get_errnum() throws pCOSException {
        return pCOS_get_errnum(pcos);
    }

    public final int open_document(String filename, String optlist)
	            throws pCOSException {
        // The returned int identifies the document in later get_number, get_string, get_stream and
        // close_document calls.
        return pCOS_open_document(pcos, filename, optlist);
    }

    public final int open_document_mem(byte[] data, String optlist)
	            throws pCOSException {
        return pCOS_open_document_mem(pcos, data, optlist);
    }

    public final double get_number(int doc, String pathname) throws pCOSException {
        return pCOS_get_number(pcos, doc, pathname);
    }

    public final String get_string(int doc, String pathname) throws pCOSException {
        return pCOS_get_string(pcos, doc, pathname);
    }

    /**
     * Here optlist comes before pathname, while get_number and get_string take only the pathname
     * after doc.
     */
    public final byte[] get_stream(int doc, String optlist, String pathname) throws pCOSException {
        return pCOS_get_stream(pcos, doc, optlist, pathname);
    }

    public final void set_option(String optlist) throws pCOSException {
        pCOS_set_option(pcos, optlist);
    }

    /**
     * This runs when the object is collected, even after an explicit delete, which is why delete
     * zeroes the handle.
     */
    protected final void finalize() {
        pCOS_delete(pcos);
        pcos = 0;
    }

    /*
     * Loads the native pCOS library. If it cannot be found, a diagnostic
     * message including java.library.path is printed and the
     * UnsatisfiedLinkError is rethrown.
     */
    static {
        try {
            System.loadLibrary("pcos_java");
        } catch (UnsatisfiedLinkError e) {
            System.err.println("Cannot load the pCOS shared library/DLL for " +
	                "Java.\nMake sure to properly install the native pCOS " +
		                "library.\n\nFor your information, the current value of " +
		                "java.library.path is:\n" + 
				            System.getProperty("java.library.path") + "\n");

            // Rethrowing makes class initialization fail, so later uses of pCOS fail with
            // NoClassDefFoundError instead of reaching native methods that were never linked.
            throw e;
        }
    }

    /*---------------------------------------------------------------------*/
    /*  Native functions                                                   */
    /*---------------------------------------------------------------------*/

    /* Closes the input document and releases all associated resources */
    public static final native void pCOS_close_document(
        long p,
        int doc)
	    throws pCOSException;

    /* Deletes the pCOS object and releases all associated resources */
    private static final synchronized native void pCOS_delete(
        long p);

    /* Returns the API name reported by the native library */
    public static final native String pCOS_get_apiname(
        long p)
	    throws pCOSException;

    /* Returns the most recent error message */
    public static final native String pCOS_get_errmsg(
        long p)
	    throws pCOSException;

    /* Returns the most recent error number */
    public static final native int pCOS_get_errnum(
        long p)
	    throws pCOSException;

    /* Creates a new pCOS object for subsequent use */
    private static final synchronized native long pCOS_new()
        throws pCOSException;

    /* Opens the PDF document with the given filename */
    public static final native int pCOS_open_document(
        long p,
        String filename,
        String optlist)
	    throws pCOSException;

    /* Tries to open the PDF document which is provided as a memory image */
    public static final native int pCOS_open_document_mem(
        long p,
        byte[] data,
        String optlist)
	    throws pCOSException;

    /* Retrieves the numeric value stored in the specified path */
    public static final native double pCOS_get_number(
        long p,
        int doc,
        String pathname)
	    throws pCOSException;

    /* Retrieves the string value stored in the specified path */
    public static final native String pCOS_get_string(
        long p,
        int doc,
        String pathname)
	    throws pCOSException;

    /* Retrieves the contents of the stream at the specified path */
    public static final native byte[] pCOS_get_stream(
        long p,
        int doc,
        String optlist,
        String pathname)
	    throws pCOSException;

    /* Set one or more option parameters for pCOS */
    public static final native void pCOS_set_option(
        long p,
        String optlist)
	    throws pCOSException;

}  // pCOS class
