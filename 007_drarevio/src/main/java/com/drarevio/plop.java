package com.drarevio;

/**
 * The PLOP class enables you to open an existing PDF document and obtain
 * low-level access to its individual components through PCOS.
 */
public final class plop implements IpCOS
{
    /**
     * Construct a PLOP object.
     * To clean up properly, call delete() on the created object.
     */
    public plop() throws PLOPException
    {
        // The native handle returned here is what every wrapper below passes on. A failure in
        // native creation surfaces as PLOPException, so no instance exists with an unset handle.
        plop = PLOP_new();
    }

    /**
     * Explicitly destroy the PLOP object and release its memory.
     * The PLOP object may not be used afterwards.
     */
    @Override
    public final void delete()
    {
        // The same handle is released again in finalize(). Zeroing it next means a collected
        // object passes 0 there rather than the value already handed to PLOP_delete.
        PLOP_delete(plop);
        // After this, every wrapper forwards 0 as the handle, so the object may not be used again,
        // as the Javadoc states.
        plop = 0;
    }

    /**
     * Open a PDF document for reading.
     * @param filename The name of the PDF file.
     * @param optlist List of optional parameters to open the document, specified
     * as a single space-delimited string of keyword/value pairs.
     * <br/><br/>
     * @return A PLOP document handle.
     * @exception Exception PLOP runtime errors.
     */
    @Override
    public int pcos_open_document(String filename, String optlist)
	    throws Exception
    {
        // This satisfies IpCOS by delegating to open_document. The interface declares the wider
        // Exception, while PLOPException is what is actually thrown.
        return open_document(filename, optlist);
    }

    /**
     * Close a PDF document.
     * @param doc PLOP document handle obtained by pcos_open_document()
     * @param optlist List of optional parameters, specified as a single space-
     * delimited string of keyword/value pairs.
     * <br/><br/>
     */
    @Override
    public void pcos_close_document(int doc, String optlist)
	    throws Exception
    {
        // This delegates for IpCOS in the same way as pcos_open_document.
        close_document(doc, optlist);
    }

    /**
     * Internal interface. Called by the garbage collector on an object when
     * garbage collection determines that there are no more references to
     * the object.
     */
    @Override
    protected final void finalize()
    {
        // The collector may run this late or never, so delete() is the only deterministic release.
        // If delete() already ran, the handle is 0 here.
        PLOP_delete(plop);
        plop = 0;
    }

    /*
     * Internal native methods which wrap the PLOP API functions one-by-one.
     */
    private final static native long	PLOP_new()
	    throws PLOPException;
    /**
     * The natives are static and take the handle as a parameter, so native code never reads the
     * plop field itself. Any handle change must go through that field.
     */
    private final static native void	PLOP_delete(long p);

    private final static native int	PLOP_add_recipient(long p, String optlist)
	    throws PLOPException;
    private final static native void	PLOP_close_document(long p, int doc, String optlist)
	    throws PLOPException;
    private final static native int	PLOP_create_document(long p, String filename, String optlist)
	    throws PLOPException;
    private final static native void	PLOP_create_pvf(long p, String filename, byte[] data, String options)
	    throws PLOPException;
    private final static native int	PLOP_delete_pvf(long p, String filename)
	    throws PLOPException;
    private final static native String	PLOP_get_apiname(long p);
    private final static native byte[]	PLOP_get_buffer(long p)
	    throws PLOPException;
    private final static native String	PLOP_get_errmsg(long p);
    private final static native int	PLOP_get_errnum(long p);
    private final static native double	PLOP_info_pvf(long p, String filename, String keyword)
	    throws PLOPException;
    private final static native int	PLOP_open_document(long p, String filename, String optlist)
	    throws PLOPException;
    private final static native double	PLOP_pcos_get_number(long p, int doc, String path)
	    throws PLOPException;
    private final static native byte[]	PLOP_pcos_get_stream(long p, int doc, String path, String optlist)
	    throws PLOPException;
    private final static native String	PLOP_pcos_get_string(long p, int doc, String path)
	    throws PLOPException;
    private final static native String	PLOP_convert_to_unicode(long p, String inputformat, byte[] inputbytes, String optlist)
	    throws PLOPException;
    private final static native int	PLOP_prepare_signature(long p, String optlist)
	    throws PLOPException;
    private final static native void	PLOP_set_option(long p, String optlist)
	    throws PLOPException;

    /**
     * Provide a recipient which has been used to encrypt the document.
     * <br/><br/>
     * @param optlist Option list.
     * <br/><br/>
     * @return The result code of the native call.
     * @exception PLOPException PLOP runtime errors.
     */
    public final int add_recipient(String optlist)
	    throws PLOPException
    {
	// This and the wrappers below forward the current handle unchanged and add no checks of their
	// own. Errors come only from the native side.
	return PLOP_add_recipient(plop, optlist);
    }

    /**
     * Close a PDF document.
     * <br/><br/>
     * @param doc PLOP document handle.
     * @param optlist Option list.
     * <br/><br/>
     * @exception PLOPException PLOP runtime errors.
     */
    public final void close_document(int doc, String optlist)
	    throws PLOPException
    {
	PLOP_close_document(plop, doc, optlist);
    }

    /**
     * Convert the supplied bytes to a Unicode string.
     */
    @Override
    public final String convert_to_unicode(String inputformat, byte[] inputbytes, String optlist)
	    throws PLOPException
    {
	return PLOP_convert_to_unicode(plop, inputformat, inputbytes, optlist);
    }

    /**
     * Create a new PDF document.
     */
    public final int create_document(String filename, String optlist)
	    throws PLOPException
    {
	return PLOP_create_document(plop, filename, optlist);
    }

    /**
     * Create a PVF virtual file with the supplied data.
     * <br/><br/>
     * @param filename Name of the PVF virtual file to create
     * @param data The data with which the file will be filled
     * @param optlist Option list
     * <br/><br/>
     * @exception PLOPException PLOP runtime errors.
     */
    @Override
    public final void create_pvf(String filename, byte[] data, String optlist)
	    throws PLOPException
    {
        PLOP_create_pvf(plop, filename, data, optlist);
    }

    /**
     * Delete a PVF virtual file.
     * <br/><br/>
     * @param filename Name of the PVF virtual file to delete
     * <br/><br/>
     * @return The result code of the native call.
     * @exception PLOPException PLOP runtime errors.
     */
    @Override
    public final int delete_pvf(String filename)
	    throws PLOPException
    {
        return PLOP_delete_pvf(plop, filename);
    }

    /**
     * Get the last API function name.
     * <br/><br/>
     * @return The name of the last API function.
     */
    @Override
    public final String get_apiname()
    {
        return PLOP_get_apiname(plop);
    }

    /**
     * Get the contents of the PDF output buffer.
     * <br/><br/>
     * @return The buffer contents as a byte array.
     * @exception PLOPException PLOP runtime errors.
     */
    public final byte[] get_buffer()
	    throws PLOPException
    {
	// This returns the output buffer as a fresh Java byte array, which is the form create_document
	// output takes when no file name is written to.
	return PLOP_get_buffer(plop);
    }

    /**
     * Get the last error message.
     * <br/><br/>
     * @return The last error message.
     */
    @Override
    public final String get_errmsg()
    {
        return PLOP_get_errmsg(plop);
    }

    /**
     * Get the current error number.
     * <br/><br/>
     * @return Error number.
     */
    @Override
    public final int get_errnum()
    {
        return PLOP_get_errnum(plop);
    }

    /**
     * Get information about a PVF virtual file.
     * <br/><br/>
     * @param filename Name of the PVF virtual file
     * @param keyword The requested piece of information
     * <br/><br/>
     * @return The requested value.
     * @exception PLOPException PLOP runtime errors.
     */
    @Override
    public final double info_pvf(String filename, String keyword)
	    throws PLOPException
    {
        return PLOP_info_pvf(plop, filename, keyword);
    }

    /**
     * Open a PDF document.
     */
    public final int open_document(String filename, String optlist)
	    throws PLOPException
    {
	return PLOP_open_document(plop, filename, optlist);
    }

    /**
     * Get the value of a numerical PCOS entry.
     * <br/><br/>
     * @param doc Document handle.
     * @param path The PCOS path.
     * <br/><br/>
     * @return The numeric value.
     * @exception PLOPException PLOP runtime errors.
     */
    @Override
    public final double pcos_get_number(int doc, String path)
	    throws PLOPException
    {
	return PLOP_pcos_get_number(plop, doc, path);
    }

    /**
     * Get the binary contents of a PCOS stream.
     * <br/><br/>
     * @param doc Document handle.
     * @param path The PCOS path.
     * @param optlist Option list
     * <br/><br/>
     * @return The PCOS stream contents as byte array.
     * @exception PLOPException PLOP runtime errors.
     */
    @Override
    public final byte[] pcos_get_stream(int doc, String path, String optlist)
	    throws PLOPException
    {
	return PLOP_pcos_get_stream(plop, doc, path, optlist);
    }

    /**
     * Get the value of a string PCOS entry.
     * <br/><br/>
     * @param doc Document handle
     * @param path The PCOS path.
     * <br/><br/>
     * @return The string value.
     * @exception PLOPException PLOP runtime errors.
     */
    @Override
    public final String pcos_get_string(int doc, String path)
	    throws PLOPException
    {
	return PLOP_pcos_get_string(plop, doc, path);
    }

    /**
     * Prepare a signature on the input document.
     * <br/><br/>
     * @param optlist Option list
     * <br/><br/>
     * @return The result of the native call.
     * @exception PLOPException PLOP runtime errors.
     */
    public final int prepare_signature(String optlist)
	    throws PLOPException
    {
	return PLOP_prepare_signature(plop, optlist);
    }

    /**
     * Set PLOP options.
     * <br/><br/>
     * @param optlist Option list
     */
    @Override
    public final void set_option(String optlist)
	    throws PLOPException
    {
	PLOP_set_option(plop, optlist);
    }

    /* Handle for the PLOP object */
    private long plop;

    static {
    	try {
            // The static initializer runs once, when the class loads and before any constructor or
            // native call. The bare name is mapped per platform, for example to libplop_java.so on
            // Linux or plop_java.dll on Windows.
            System.loadLibrary("plop_java");
    	} catch (UnsatisfiedLinkError error) {
    	    // System.loadLibrary searches java.library.path, so printing it shows where the
    	    // library was looked for.
    	    System.err.println(
	    	"Cannot load the PLOP shared library/DLL for Java.\n" +
            "Make sure to properly install the native PLOP library.\n\n" +
    	    "For your information, the current value of java.library.path is:\n" +
    	    System.getProperty("java.library.path") + "\n");
    	    // Rethrowing makes class initialization fail. Any later use of this class in the same
    	    // JVM then fails with NoClassDefFoundError instead of reaching an unbound native
    	    // method.
    	    throw error;
    	}

    }
}
