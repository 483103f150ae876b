/*
 * Stands in for the native library pcos_java of the pCOS bindings (004_drarevio, and with
 * -DPCOS_OPTLIST_FIRST 005_drarevio, whose pCOS_get_stream takes the option list before the path).
 */
#define STUB "stubs/Lib"
#define EXC "com/drarevio/pCOSException"
#define J(n) Java_com_drarevio_pCOS_pCOS_1##n
#include "forward.h"

FWDV(J(close_1document), "close_document", "(JI" S ")V", (jlong p, jint doc), p, doc, NULL)
FWD(jdouble, Double, J(get_1number), "get_number", "(JI" S ")D",
    (jlong p, jint doc, jstring path), p, doc, path)
FWD(jstring, Object, J(get_1string), "get_string", "(JI" S ")" S,
    (jlong p, jint doc, jstring path), p, doc, path)
FWD(jbyteArray, Object, J(pcos_1get_1stream), "pcos_get_stream", "(JI" S S ")[B",
    (jlong p, jint doc, jstring path, jstring o), p, doc, path, o)
#ifdef PCOS_OPTLIST_FIRST
FWD(jbyteArray, Object, J(get_1stream), "get_stream", "(JI" S S ")[B",
    (jlong p, jint doc, jstring o, jstring path), p, doc, path, o)
#else
FWD(jbyteArray, Object, J(get_1stream), "get_stream", "(JI" S S ")[B",
    (jlong p, jint doc, jstring path, jstring o), p, doc, path, o)
#endif
