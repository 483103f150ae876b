/*
 * Checked exception that can carry an error number and an API name alongside its message.
 */
package com.drarevio;

public class DrareVioException extends Exception {
	private int drarevio_errnum;
	private String drarevio_apiname;
	
	/**
	 * This constructor and the message-only one leave the error number at 0 and the API name null.
	 */
	public DrareVioException() { super(); }
	
	public DrareVioException(String s) { super(s); }
	
	public DrareVioException(String s, int errnum, String apiname) {
		super(s);

		this.drarevio_errnum = errnum;
		this.drarevio_apiname = apiname;
	}
	
	public String get_apiname() { return this.drarevio_apiname; }
	public String get_errmsg() { return super.getMessage(); }
	public int get_errnum() { return this.drarevio_errnum; }
}
