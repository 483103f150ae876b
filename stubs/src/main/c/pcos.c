/*
 * Stands in for the native library pcos_java of the pCOS bindings (004_drarevio, and with
 * -DPCOS_OPTLIST_FIRST 005_drarevio, whose pCOS_get_stream takes the option list before the path).
 */
#define STUB "stubs/Lib"
#define EXC "com/drarevio/pCOSException"
#include "forward.h"

#define J(n) Java_com_drarevio_pCOS_pCOS_1##n

JNIEXPORT jlong JNICALL J(new)(JNIEnv *env, jclass c) { return callLong(env, "create", "()J"); }
FWDV(J(delete), "delete", "(J)V", (jlong p), p)
FWDV(J(close_1document), "close_document", "(JI" S ")V", (jlong p, jint doc), p, doc, NULL)
FWDV(J(create_1pvf), "create_pvf", "(J" S "[B" S ")V",
    (jlong p, jstring f, jbyteArray d, jstring o), p, f, d, o)
FWD(jint, Int, J(delete_1pvf), "delete_pvf", "(J" S ")I", (jlong p, jstring f), p, f)
FWD(jstring, Object, J(get_1apiname), "get_apiname", "(J)" S, (jlong p), p)
FWD(jstring, Object, J(get_1errmsg), "get_errmsg", "(J)" S, (jlong p), p)
FWD(jint, Int, J(get_1errnum), "get_errnum", "(J)I", (jlong p), p)
FWD(jint, Int, J(open_1document), "open_document", "(J" S S ")I",
    (jlong p, jstring f, jstring o), p, f, o)
FWD(jint, Int, J(open_1document_1mem), "open_document_mem", "(J[B" S ")I",
    (jlong p, jbyteArray d, jstring o), p, d, o)
FWD(jdouble, Double, J(pcos_1get_1number), "pcos_get_number", "(JI" S ")D",
    (jlong p, jint doc, jstring path), p, doc, path)
FWD(jdouble, Double, J(get_1number), "get_number", "(JI" S ")D",
    (jlong p, jint doc, jstring path), p, doc, path)
FWD(jstring, Object, J(pcos_1get_1string), "pcos_get_string", "(JI" S ")" S,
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
FWDV(J(set_1option), "set_option", "(J" S ")V", (jlong p, jstring o), p, o)
