package com.drarevio;

/**
 * This is the TET class which acts as wrapper class for the native TET library.
 * Library users should create one object of this type and invoke the methods
 * of this object.
 */

public final class TET
{
    public int type;
    public int imageid;

    public boolean unknown;

    public double x;
    public double y;
    public double width;
    public double height;
    public double alpha;
    public double beta;

    public double fontsize;

    public int fontid;
    public int attributes;
    public int uv;
    public int textrendering;
    
    /**
     * Address of the native TET object owned by this instance. Every wrapper method passes it to
     * the native side, and it is set to 0 once released by delete() or finalize().
     */
    private long tet;   // pointer to native TET object

    /**
     * Constructor for the TET class. This constructor instantiates an object
     * for working with the native TET library. Programs should create an object
     * of this class before using the functionality of TET.
     * <p>
     * @throws TETException
     */

    public TET() throws TETException
    {
        // If TET_new throws, the constructor fails and no TET object with an unset handle is
        // returned to the caller.
        tet = TET_new();
    }

    // close the TET document
    public final void close_document(int doc) throws TETException
    {
        TET_close_document(tet, doc);
    }

    // close the page handle
    public final void close_page(int page) throws TETException
    {
        TET_close_page(tet, page);
    }

    // create a PDF Virtual File
    public final void create_pvf(String filename, byte[] data, String optlist) throws TETException
    {
        TET_create_pvf(tet, filename, data, optlist);
    }

    // delete the TET object
    public final void delete()
    {
        TET_delete(tet);
        // Zeroing the handle means any later call, including the one from finalize(), passes 0
        // rather than the address already released.
        tet = 0;
    }

    // delete a PDF Virtual File
    public final int delete_pvf(String filename) throws TETException
    {
        return TET_delete_pvf(tet, filename);
    }

    // retrieve the name of the API function which caused an exception
    public final String get_apiname()
    {
        return TET_get_apiname(tet);
    }

    // retrieve the data of an image
    public final byte[] get_image_data(int imageid, int width, String header) throws TETException
    {
        return TET_get_image_data(tet, imageid, width, header);
    }

    // retrieve character information
    public final int get_char_info(int page) throws TETException
    {
        return TET_get_char_info(tet, page);
    }

    // retrieve the most recent error message
    public final String get_errmsg()
    {
        return TET_get_errmsg(tet);
    }

    // retrieve the number of the most recent exception
    public final int get_errnum()
    {
        return TET_get_errnum(tet);
    }

    // retrieve extended image information
    public final int get_image_info(int page) throws TETException
    {
        return TET_get_image_info(tet, page);
    }

    // retrieve the text contents of a page
    public final String get_text(int page) throws TETException
    {
        return TET_get_text(tet, page);
    }

    // query information about a PDF Virtual File
    public final double info_pvf(String filename, String key) throws TETException
    {
        return TET_info_pvf(tet, filename, key);
    }

    // open a TET document
    public final int open_document(String filename, String optlist) throws TETException
    {
        return TET_open_document(tet, filename, optlist);
    }

    // open a TET document from an in-memory array
    public final int open_document_mem(byte[] data, String optlist) throws TETException
    {
        return TET_open_document_mem(tet, data, optlist);
    }

    // open and process a page for further querying
    public final int open_page(int doc, int curpageno, String optlist) throws TETException
    {
        return TET_open_page(tet, doc, curpageno, optlist);
    }

    // retrieve a pCOS number object,
    // or the length of a pCOS array/dictionary object
    public final double pcos_get_number(int doc, String path) throws TETException
    {
        return TET_pcos_get_number(tet, doc, path);
    }

    // retrieve a pCOS string or name object
    public final String pcos_get_string(int doc, String path) throws TETException
    {
        return TET_pcos_get_string(tet, doc, path);
    }

    // retrieve a pCOS stream object
    public final byte[] pcos_get_stream(int doc, String optlist, String path) throws TETException
    {
        // The option list comes before the path here, unlike the other pcos_* methods; the native
        // call expects the same order.
        return TET_pcos_get_stream(tet, doc, optlist, path);
    }

    // set additional TET options
    public final void set_option(String optlist) throws TETException
    {
        TET_set_option(tet, optlist);
    }

    // write an extracted image to a file
    public final int write_image_file(int imageid, int format, String optlist) throws TETException
    {
        return TET_write_image_file(tet, imageid, format, optlist);
    }

    // retrieve XML data
    public final byte[] get_xml_data(int page, String optlist) throws TETException
    {
        return TET_get_xml_data(tet, page, optlist);
    }

    // process details about a page for further querying
    public final int process_page(int doc, int curpageno, String optlist) throws TETException
    {
        return TET_process_page(tet, doc, curpageno, optlist);
    }

    // convert text in the given input format to Unicode
    public final String convert_to_unicode(String inputformat, byte[] inputtext, String optlist)
	    				throws TETException
    {
        return TET_convert_to_unicode(tet, inputformat, inputtext, optlist);
    }

    // cleanup when the TET object gets garbage-collected
    protected final void finalize()
    {
        // This runs even after an explicit delete(); by then the handle is 0, so the freed address
        // is not passed a second time.
        TET_delete(tet);
        tet = 0;
    }
    
    /* *** Native TET API Functions *** */
    private static final native void	TET_close_document(long tet, int doc) throws TETException;
                                        
    private static final native void	TET_close_page(long tet, int page) throws TETException;
    
    private static final native void	TET_create_pvf(long tet, String filename, byte[] data, String options) throws TETException;

    /**
     * Being static and synchronized, this locks TET.class, so deletion never overlaps with another
     * deletion or a TET_new in any thread.
     */
    private static final synchronized native void TET_delete(long tet);

    private static final native int		TET_delete_pvf(long tet, String filename) throws TETException;
    
    private static final native String	TET_get_apiname(long tet);
    
    private static final native byte[]	TET_get_image_data(long tet, int imageid, int bpc, String type) throws TETException;
    
    private static final native String	TET_get_errmsg(long tet);
    
    private static final native int		TET_get_errnum(long tet);

    /**
     * Declared without static, so the native side receives this TET object, unlike most other
     * natives.
     */
    private final native int 			TET_get_char_info(long tet, int page) throws TETException;
    
    /**
     * Also an instance method, so this object is passed to the native side.
     */
    private final native int	 		TET_get_image_info(long tet, int page) throws TETException;
    
    private static final native String	TET_get_text(long tet, int page) throws TETException;

    /**
     * Shares the TET.class lock with TET_delete, so creation and deletion of native objects are
     * serialized across all instances.
     */
    private static final synchronized native long TET_new() throws TETException;

    private static final native double TET_info_pvf(long tet, String filename, String key) throws TETException;

    private static final native int		TET_open_document(long tet, String filename, String optlist) throws TETException;

    private static final native int		TET_open_document_mem(long tet, byte[] data, String optlist) throws TETException;

    private static final native int		TET_open_page(long tet, int doc, int curpageno, String optlist) throws TETException;
    
    private static final native double	TET_pcos_get_number(long tet, int doc, String path) throws TETException;
    
    private static final native String	TET_pcos_get_string(long tet, int doc, String path) throws TETException;
    
    private static final native byte[]	TET_pcos_get_stream(long tet, int doc, String optlist, String path) throws TETException;
    
    private static final native void	TET_set_option(long tet, String optlist) throws TETException;

    private static final native int 	TET_write_image_file(long tet, int imageid, int format, String optlist) throws TETException;

    private static final native int 	TET_process_page(long tet, int doc, int curpageno, String optlist) throws TETException;

    private static final native byte[]	TET_get_xml_data(long tet, int page, String optlist) throws TETException;

    private static final native String	TET_convert_to_unicode(long tet, String inputformat, byte[] inputtext, String optlist) throws TETException;
    
    /**
     * Runs once when the class is initialized, so the shared library is present before any native
     * method can be called.
     */
    static // load shared library
    {
        try {
            System.loadLibrary("tet_java");
        } catch (UnsatisfiedLinkError e) {
        	// java.library.path is printed because that is where System.loadLibrary looks for
        	// tet_java.
        	System.err.println(
        			"Cannot load the TET shared library/DLL for Java.\n" +
        			"Make sure to properly install the native TET library.\n\n" +
        			"For your information, the current value of java.library.path is:\n" + 
        			System.getProperty("java.library.path") + "\n"
        	
       			);
            // Rethrowing makes class initialization fail, so later uses of TET in the same JVM get
            // NoClassDefFoundError rather than a half-usable class.
            throw e;
        }
    }
}
