/*
 * Wraps a native library reached through JNI, loading it once when the class is initialized. Each
 * instance holds one native object handle, a long created in the constructor and passed first to
 * every native call. Every public method forwards its arguments and returns the native result
 * unchanged. delete and finalize release the handle and set the field to 0. Calls must therefore
 * come between construction and delete.
 */
package com.drarevio;

/*
 * Wrapper class for PLOP library
 */
public final class plop
{

	///////////////////////////////////////////////////////////////////////////
	// public interface method definition
	///////////////////////////////////////////////////////////////////////////
    // construction
	public plop() throws PLOPException
	{
		// If PLOP_new throws, the constructor fails and no instance exists. Otherwise the returned
		// handle is kept for all later calls.
		plop = PLOP_new();
	}	
	
    // release the native PLOP object
	public final void delete()
	{
		// The handle is released here. Zeroing it on the next line means any later call, finalize
		// included, passes 0 rather than the released value.
		PLOP_delete(plop);
		plop = 0;
	}
     
	// create a pVF file
	public final void create_pvf(
	    String filename, byte[] data, String optlist)
		throws PLOPException
	{
		// The whole byte array is passed to the native call together with the name and option
		// list.
		PLOP_create_pvf(plop, filename, data, optlist);
	}

	// delete a pVF file	
	public final int delete_pvf(
	    String filename)
		throws PLOPException
	{
		// The int result comes straight from the native call, with no check in Java.
		return PLOP_delete_pvf(plop, filename);
	}

	// get information about a pVF file
	public final int info_pvf(
	    String filename, String keyword)
		throws PLOPException
	{
		return PLOP_info_pvf(plop, filename, keyword);
	}

	// open input file
	public final int open_file(String filename, String optlist)
		throws PLOPException
	{
		// Unlike open_mem, which returns nothing, this returns the native int result.
		return PLOP_open_file(plop, filename, optlist);
	}	
	
	// open input from memory
	public final void open_mem(byte[] data, String optlist)
		throws PLOPException
	{
		// The in-memory counterpart of open_file, taking the input bytes instead of a file name.
		PLOP_open_mem(plop, data, optlist);
	}
	
	// close input
	public final void close()
		throws PLOPException
	{
		PLOP_close(plop);
	}

	// create output file
	public final int create_file(String filename, String optlist)
		throws PLOPException
	{
		// The native int result is passed back unchanged.
		return PLOP_create_file(plop, filename, optlist);
	}

	// get output contents as buffer
	public final byte[] get_buffer()
		throws PLOPException
	{
		// Returns the byte array produced by the native call for the current handle.
		return PLOP_get_buffer(plop);
	}

	// get numerical parameter
	public final double get_value(String key)
		throws PLOPException
	{
		return PLOP_get_value(plop, key);
	}

	// set numerical parameter
	public final void set_value(String key, double value)
		throws PLOPException
	{
		PLOP_set_value(plop, key, value);
	}

	// get string parameter
	public final String get_parameter(String key)
		throws PLOPException
	{
		return PLOP_get_parameter(plop, key);
	}

	// set string parameter
	public final void set_parameter(String key, String value)
		throws PLOPException
	{
		PLOP_set_parameter(plop, key, value);
	}

	// set option in optlist style	
	public final void set_option(String optlist)
		throws PLOPException
	{
		PLOP_set_option(plop, optlist);
	}

	// return error code and error message
	public final int get_errnum()
	{
		// This method declares no PLOPException, so it can be called inside a catch handler
		// without another try.
		return PLOP_get_errnum(plop);
	}

	/**
	 * Like get_errnum, this declares no checked exception and reads its value through the same
	 * handle.
	 */
	public final String get_errmsg()
	{
		return PLOP_get_errmsg(plop);
	}

	// return name of API function which caused exception
	public final String get_apiname()
	{
		return PLOP_get_apiname(plop);
	}

	// pcos_get_number()
	public final double pcos_get_number(int doc, String path)
		throws PLOPException
	{
		// doc and path go straight to the native call along with the instance handle.
		return PLOP_pcos_get_number(plop, doc, path);
	}

	// pcos_get_string()
	public final String pcos_get_string(int doc, String path)
		throws PLOPException
	{
		return PLOP_pcos_get_string(plop, doc, path);
	}

	// pcos_get_stream()
	public final byte[] pcos_get_stream(int doc, String path, String optlist)
	    throws PLOPException
	{
	    // The optlist is forwarded together with doc and path, and the native bytes are returned
	    // as they are.
	    return PLOP_pcos_get_stream(plop, doc, path, optlist);
	}
	
	// utility functions
	public final int open_document(
	    String filename, String optlist) throws PLOPException
	{
		// Returns the native int, which is the same type close_document and the pcos methods take
		// as doc.
		return PLOP_open_document(plop, filename, optlist);
	}

	public final int open_document_mem(
	    byte[] data, String optlist) throws PLOPException
	{
		// Takes the document bytes in memory instead of a file name.
		return PLOP_open_document_mem(plop, data, optlist);
	}
	
	public final void close_document(
	    int doc) throws PLOPException
	{
		// The doc value goes to the native call; nothing in Java tracks which values are open.
		PLOP_close_document(plop, doc);
	}

	// convert_to_unicode()
	public final String convert_to_unicode(
	    String inputformat,
	    byte[] data,
	    String optlist) throws PLOPException
	{
		// The input format, the bytes and the option list pass through, and the native String is
		// returned.
		return PLOP_convert_to_unicode(plop, inputformat, data, optlist);
	}


	// releases the native PLOP object on garbage collection
	protected final void finalize()
	{
		// Runs when the collector finalizes the instance. It releases the handle the same way
		// delete does.
		PLOP_delete(plop);
		plop = 0;
	}

	///////////////////////////////////////////////////////////////////////////
	// native method definition region
	///////////////////////////////////////////////////////////////////////////
	// handle of the native PLOP object
	private long plop;

	// static initializer for JNI symbol loading
	static {
	    // Runs once during class initialization, before any native method of this class can be
	    // called.
	    try
		{
			System.loadLibrary("plop_java");
		}
		catch(UnsatisfiedLinkError e)
		{
			// Prints the java.library.path in use to help locate where the shared library was
			// looked for.
			System.err.println(
			
			    "Cannot load the PLOP shared library/DLL for Java.\n" +
			    "Make sure to properly install the native PLOP library.\n" + 
		    	"\n" +
		    	"For your information, the current value of java.library.path is:\n" +
		    	System.getProperty("java.library.path") + "\n"
                );
			// Rethrowing makes class initialization fail, so the class cannot be used without its
			// library.
			throw e;
		}
	}
	
	// native methods for PLOP interface
	private static final synchronized native long PLOP_new() throws PLOPException;
	/**
	 * PLOP_new and PLOP_delete are static synchronized, so calls to them serialize on the class
	 * object. The other natives are not synchronized.
	 */
	private static final synchronized native void PLOP_delete(long plop); 
	/**
	 * Declared public static, unlike most natives here. Code outside this class can therefore call
	 * it directly with any long handle.
	 */
	public static final native void PLOP_create_pvf(
		long plop, String filename, byte[] data, String optlist
		) throws PLOPException;
	public static final native int PLOP_delete_pvf(
		long plop, String filename
		) throws PLOPException;
	/**
	 * Also public static, like PLOP_create_pvf and PLOP_delete_pvf.
	 */
	public static final native int PLOP_info_pvf(
		long plop, String filename, String keyword
		) throws PLOPException;
	private static final native int PLOP_open_file(
		long plop, String filename, String optlist
		) throws PLOPException;
	private static final native void PLOP_open_mem(
		long plop, byte[] data, String optlist
		) throws PLOPException;
	private static final native void PLOP_close(
		long plop
		) throws PLOPException;
	private static final native int PLOP_create_file(
		long plop, String filename, String optlist
		) throws PLOPException;
	private static final native byte[] PLOP_get_buffer(
		long plop
		) throws PLOPException;
	private static final native double PLOP_get_value(
		long plop, String key
		) throws PLOPException;
	private static final native void PLOP_set_value(
		long plop, String key, double value
		) throws PLOPException;
	private static final native String PLOP_get_parameter(
		long plop, String key
		) throws PLOPException;
	private static final native void PLOP_set_parameter(
		long plop, String key, String value
		) throws PLOPException;
	private static final native void PLOP_set_option(
		long plop, String optlist
		) throws PLOPException;
	private static final native String PLOP_get_errmsg(
		long plop
		);
	private static final native int PLOP_get_errnum(
		long plop
		);
	private static final native String PLOP_get_apiname(
		long plop
		);
	private static final native double PLOP_pcos_get_number(
		long plop, int doc, String path
		) throws PLOPException;
	private static final native String PLOP_pcos_get_string(
		long plop, int doc, String path
		) throws PLOPException;
	private static final native byte[] PLOP_pcos_get_stream(
	    long plop, int doc, String path, String optlist
	    ) throws PLOPException;
	private static final native int PLOP_open_document(
	long plop, String filename, String optlist
	) throws PLOPException;
	private static final native int PLOP_open_document_mem(
	long plop, byte[] data, String optlist
	) throws PLOPException;
	private static final native void PLOP_close_document(
	long plop, int doc 
	) throws PLOPException;
	/**
	 * The last native method. Like the others, it takes the handle as its first argument.
	 */
	private static final native String PLOP_convert_to_unicode(
	long plop, String inputformat, byte[] data, String optlist
	) throws PLOPException;
}
