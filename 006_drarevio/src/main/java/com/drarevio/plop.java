/*
 * Wraps a native library as a Java object: the static initializer loads the shared library, and
 * the constructor obtains a native handle that every instance method passes to a matching private
 * static native function. Callers work through that handle, opening or creating documents and then
 * querying, converting or closing them by the integer document handle the native side returns. The
 * handle is released by delete or, failing that, by finalize, and both reset the field to 0. The
 * IpCOS methods forward to open_document and close_document.
 */
package com.drarevio;

public final class plop implements IpCOS
{
    /**
     * Runs once, when the class is initialized, so the native library is bound before any native
     * method in this class can be called.
     */
    static
    {
    	try
     	{
            java.lang.System.loadLibrary("plop_java");
       	}
        catch (UnsatisfiedLinkError e)
        {
        	// The message includes java.library.path because that property lists the directories
        	// the JVM searches for the shared library.
        	System.err.println("Cannot load the PLOP shared library/DLL " +
            "for Java.\nMake sure to properly install the native" +
            " PLOP library.\n\nFor your information, " +
            "the current value of java.library.path is:\n" +
            System.getProperty("java.library.path") + "\n");
      	// Rethrowing the error makes class initialization fail, so no instance can be built
      	// without the native code; later uses of the class in the same JVM get
      	// NoClassDefFoundError.
      	throw e;
     	}
    }

    // non-static PLOP methods
    public final int add_recipient(java.lang.String optlist) throws PLOPException
    {
        // Each public method forwards its arguments unchanged together with the instance handle;
        // after delete the value forwarded is 0.
        return PLOP_add_recipient(handle, optlist);
    }

    public final void close_document(int doc_handle,
            java.lang.String optlist) throws PLOPException
    {
        PLOP_close_document(handle, doc_handle, optlist);
    }

    public final java.lang.String convert_to_unicode(java.lang.String inputformat,
            byte[] inputbytes, java.lang.String optlist) throws PLOPException
    {
        // The input arrives as raw bytes with a separate format name, and the native side returns
        // the result as a Java String.
        return PLOP_convert_to_unicode(handle, inputformat, inputbytes, optlist);
    }

    public final int create_document(java.lang.String filename,
            java.lang.String optlist) throws PLOPException
    {
        return PLOP_create_document(handle, filename, optlist);
    }

    public final void create_pvf(java.lang.String filename,
            byte[] data, java.lang.String optlist) throws PLOPException
    {
        PLOP_create_pvf(handle, filename, data, optlist);
    }

    public final int delete_pvf(java.lang.String filename) throws PLOPException
    {
        return PLOP_delete_pvf(handle, filename);
    }

    public final java.lang.String get_apiname()
    {
        return PLOP_get_apiname(handle);
    }

    /**
     * Takes no arguments besides the handle, so what it returns depends on earlier calls made on
     * this same handle.
     */
    public final byte[] get_buffer() throws PLOPException
    {
        return PLOP_get_buffer(handle);
    }

    public final java.lang.String get_errmsg()
    {
        return PLOP_get_errmsg(handle);
    }

    public final int get_errnum()
    {
        return PLOP_get_errnum(handle);
    }

    /**
     * Returns a double for every keyword, so the caller interprets the number according to the
     * keyword it asked for.
     */
    public final double info_pvf(java.lang.String filename,
            java.lang.String keyword) throws PLOPException
    {
        return PLOP_info_pvf(handle, filename, keyword);
    }

    public final int open_document(java.lang.String filename,
            java.lang.String optlist) throws PLOPException
    {
        return PLOP_open_document(handle, filename, optlist);
    }

    /**
     * The doc argument is the integer returned by open_document or create_document on this same
     * instance, and path names the value to read.
     */
    public final double pcos_get_number(int doc,
            java.lang.String path) throws PLOPException
    {
        return PLOP_pcos_get_number(handle, doc, path);
    }

    public final byte[] pcos_get_stream(int doc, java.lang.String path,
            java.lang.String optlist) throws PLOPException
    {
        return PLOP_pcos_get_stream(handle, doc, path, optlist);
    }

    public final java.lang.String pcos_get_string(int doc,
            java.lang.String path) throws PLOPException
    {
        return PLOP_pcos_get_string(handle, doc, path);
    }

    public final int prepare_signature(java.lang.String optlist) throws PLOPException
    {
        return PLOP_prepare_signature(handle, optlist);
    }

    public final void set_option(java.lang.String optlist) throws PLOPException
    {
        PLOP_set_option(handle, optlist);
    }

    /**
     * Static and private, so a handle is only created through the constructor.
     */
    private static final native long PLOP_new() throws PLOPException;

    public plop() throws PLOPException
    {
        // Stores the native handle; if PLOP_new throws, the constructor throws too and no object
        // is returned to the caller.
        handle = PLOP_new();
    }

    private static final native void PLOP_delete(long plop_handle);

    public final void delete()
    {
        // Frees the native object behind the handle.
        PLOP_delete(handle);
        // Zeroing the field means a second delete, or finalize after delete, passes 0 rather than
        // the freed handle.
        handle = 0;
    }

    private static final native int PLOP_add_recipient(long plop_handle,
        java.lang.String optlist) throws PLOPException;

    private static final native void PLOP_close_document(long plop_handle,
        int doc_handle, java.lang.String optlist) throws PLOPException;

    private static final native java.lang.String PLOP_convert_to_unicode(long plop_handle,
        java.lang.String inputformat, byte[] inputbytes, java.lang.String optlist)
        throws PLOPException;

    private static final native int PLOP_create_document(long plop_handle,
        java.lang.String filename, java.lang.String optlist) throws PLOPException;

    private static final native void PLOP_create_pvf(long plop_handle,
        java.lang.String filename, byte[] data, java.lang.String optlist)
        throws PLOPException;

    private static final native int PLOP_delete_pvf(long plop_handle,
            java.lang.String filename) throws PLOPException;

    private static final native java.lang.String PLOP_get_apiname(long plop_handle);

    private static final native byte[] PLOP_get_buffer(long plop_handle)
            throws PLOPException;

    private static final native java.lang.String PLOP_get_errmsg(long plop_handle);

    private static final native int PLOP_get_errnum(long plop_handle);

    private static final native double PLOP_info_pvf(long plop_handle,
        java.lang.String filename, java.lang.String keyword) throws PLOPException;

    private static final native int PLOP_open_document(long plop_handle,
        java.lang.String filename, java.lang.String optlist) throws PLOPException;

    private static final native double PLOP_pcos_get_number(long plop_handle,
        int doc, java.lang.String path) throws PLOPException;

    private static final native byte[] PLOP_pcos_get_stream(long plop_handle,
            int doc, java.lang.String path, java.lang.String optlist)
            throws PLOPException;

	private static final native java.lang.String PLOP_pcos_get_string(
            long plop_handle, int doc, java.lang.String path)
            throws PLOPException;

	private static final native int PLOP_prepare_signature(long plop_handle,
        java.lang.String optlist) throws PLOPException;

    private static final native void PLOP_set_option(long plop_handle,
        java.lang.String optlist) throws PLOPException;

    // BEGIN of IpCOS interface implementation

    public int pcos_open_document(java.lang.String filename, java.lang.String optlist)
        throws java.lang.Exception
    {
        // Declared to throw Exception, so callers through IpCOS see PLOPException only as a
        // general Exception.
        return open_document(filename, optlist);
    }

    public void pcos_close_document(int doc, java.lang.String optlist)
        throws java.lang.Exception
    {
        // The optlist argument is passed on as the option list of close_document.
        close_document(doc, optlist);
    }

    // END of IpCOS interface implementation

    protected final void finalize()
    {
        // Called by the garbage collector for an instance that was never deleted; if delete
        // already ran, handle is 0 here.
        PLOP_delete(handle);
        handle = 0;
    }

    /**
     * Holds the native handle as a long; it is 0 before the constructor assigns it and after
     * delete or finalize.
     */
    private long handle = 0;
}
