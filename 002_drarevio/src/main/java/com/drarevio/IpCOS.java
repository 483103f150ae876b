/*
 * Contract for an object that opens documents as int handles, reads numbers, strings and streams
 * from them by path, manages named in-memory files, and reports the last error by number, message
 * and API name.
 */
package com.drarevio;

public interface IpCOS {
	void delete();

	int delete_pvf(String filename) throws Exception;

	void create_pvf(String filename, byte[] data, String optlist) throws Exception;

	double info_pvf(String filename, String keyword) throws Exception;

	double pcos_get_number(int doc, String path) throws Exception;

	/**
	 * The returned int is the doc handle that the pcos_get and pcos_close_document calls take.
	 */
	int pcos_open_document(String filename, String optlist) throws Exception;

	void pcos_close_document(int doc, String optlist) throws Exception;

	void set_option(String optlist) throws Exception;

	byte[] pcos_get_stream(int doc, String path, String optlist) throws Exception;

	String pcos_get_string(int doc, String path) throws Exception;

	String convert_to_unicode(String inputformat, byte[] inputdata, String optlist) throws Exception;

	int get_errnum();

	String get_errmsg();

	String get_apiname();
}
