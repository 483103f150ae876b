package com.drarevio;

/**
 * Wrapper class for a TET exception.
 * <p>
 * This exception may contain the following information:
 * <ul>
 * <li>textual description of the error situation
 * <li>numeric error number
 * <li>name of the API function which caused the exception.
 * </ul>
 */

public class TETException extends Exception
{
    // private fields
    private String tet_apiname;
    /**
     * Stays 0, and tet_apiname stays null, when an exception is built with either of the shorter
     * constructors.
     */
    private int tet_errnum;

    /**
     * Default constructor, creates a TETException without specific error
     * message.
     */

    public TETException()
    {
        super();
    }

    /**
     * Constructor for a TETException with error description text.
     * 
     * @param s
     *                  Error string
     */
    public TETException(String s)
    {
        super(s);
    }

    /**
     * Constructor for a TETException with error description text, error number
     * and API function name.
     * <p>
     * 
     * @param s
     *                  Error string
     * @param errnum
     *                  Numeric error number
     * @param api
     *                  Name of the API function
     * 
     */

    public TETException(String s, int errnum, String api)
    {
        // The message is held by Exception itself, so get_errmsg() and getMessage() always return
        // the same text.
        super(s);
        tet_errnum = errnum;
        tet_apiname = api;
    }

    /**
     *  Retrieve the most recent error message; identical to getMessage()
     *  @return Error string
     */
    public String get_errmsg()
    {
        // Returns null when the exception was created with the no-argument constructor.
        return super.getMessage();
    }

    /**
     * Retrieve the number of the last exception.
     * @return error number
     */

    public int get_errnum()
    {
        return tet_errnum;
    }

    /**
     * Retrieve the name of the API function which caused an exception.
     * @return function name
     */

    public String get_apiname()
    {
        // Only the three-argument constructor sets this; otherwise it is null.
        return tet_apiname;
    }
}
