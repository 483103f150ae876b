/*
 * Stands in for the native PLOP, TET and pCOS libraries: a failed call. The JNI glue turns it into
 * the binding's own exception with the same message, errnum and apiname.
 */
package stubs;

public class Failure extends RuntimeException {
    static final int HANDLE = 1, OPTION = 2, FILE = 3, PDF = 4, PASSWORD = 5, DOC = 6, PATH = 7,
        TYPE = 8, PVF = 9, CHARSET = 10, PAGE = 11, RANGE = 12, IMAGE = 13, STATE = 14, KEY = 15;

    final int errnum;
    String apiname;

    Failure(int errnum, String message) {
        super(message);
        this.errnum = errnum;
    }
}
