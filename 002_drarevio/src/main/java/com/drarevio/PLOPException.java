package com.drarevio;

/**
 A PLOP exception to indicate a runtime error.  The numeric error code
 is stored in plop_errnum and can be retrieved with get_errnum().  The
 error message is returned by get_errmsg().  The name of the method in
 which the error occurred is stored in plop_apiname and can be retrieved
 with get_apiname().
 */
public class PLOPException extends Exception {

    /**
     Construct a PLOP Runtime Exception without an error message.
     This constructor does not set up the errnum and apiname
     variables.
     */
    public PLOPException()
    {
        // Leaves errnum at 0 and apiname at null, the field defaults, so get_errnum() returns 0
        // and get_apiname() returns null.
        super();
    }
    
    /**
     Construct a PLOP Runtime Exception with an error message.  
     This constructor does not set up the errnum and apiname 
     variables.  
     
     @param errmsg Error string.
     
     */
    public PLOPException(String errmsg)
    {
        super(errmsg);
    }

	/**
	 Construct a PLOP Runtime Exception with a detailed error 
	 message, errnum code and apiname invocation.
	 
	 @param errmsg Error string.
	 @param errnum Error code.
	 @param apiname Location where error occurred.
	 
	 */
	public PLOPException(String errmsg, int errnum, String apiname)
	{
		// Only this constructor fills errnum and apiname; the other two keep the field defaults.
		super(errmsg);
		this.plop_errnum = errnum;
		this.plop_apiname = apiname;
	}
	
    /**
     Gets the exception error message string, corresponding to errmsg.
     
     @return Returns the string corresponding to errmsg.
     */
    public String get_errmsg()
    {
        // Same value as getMessage(); null when built with the no-argument constructor.
        return super.getMessage();
    }
	
	/**
	Gets the exception error code, corresponding to errnum.
	
	@return Returns the errnum code.
	*/
	public int get_errnum()
	{
		return plop_errnum;
	}
  
	/**
	Gets the API name, corresponding to apiname.
	
	@return Returns the string corresponding to api name or null if none.
	*/
	public String get_apiname()
	{
		return plop_apiname;
	} 
	
	private int plop_errnum;			// PLOP error code
	private String plop_apiname;		// PLOP method name
}
