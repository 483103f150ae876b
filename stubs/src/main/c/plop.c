/*
 * Stands in for the native library plop_java of the PLOP bindings: the second API (006_drarevio,
 * 007_drarevio), and with -DPLOP_FIRST_API the first (001_drarevio), whose PLOP_info_pvf returns
 * int and whose PLOP_close_document takes no option list.
 */
#define STUB "stubs/Plop"
#define EXC "com/drarevio/PLOPException"
#define J(n) Java_com_drarevio_plop_PLOP_1##n
#include "forward.h"

#ifdef PLOP_FIRST_API
FWD(jint, Double, J(info_1pvf), "info_pvf", "(J" S S ")D", (jlong p, jstring f, jstring k), p, f, k)
FWDV(J(close_1document), "close_document", "(JI" S ")V", (jlong p, jint doc), p, doc, NULL)
#else
FWD(jdouble, Double, J(info_1pvf), "info_pvf", "(J" S S ")D", (jlong p, jstring f, jstring k), p, f, k)
FWDV(J(close_1document), "close_document", "(JI" S ")V",
    (jlong p, jint doc, jstring o), p, doc, o)
#endif
FWD(jint, Int, J(open_1file), "open_file", "(J" S S ")I", (jlong p, jstring f, jstring o), p, f, o)
FWDV(J(open_1mem), "open_mem", "(J[B" S ")V", (jlong p, jbyteArray d, jstring o), p, d, o)
FWDV(J(close), "close", "(J)V", (jlong p), p)
FWD(jint, Int, J(create_1file), "create_file", "(J" S S ")I",
    (jlong p, jstring f, jstring o), p, f, o)
FWD(jint, Int, J(create_1document), "create_document", "(J" S S ")I",
    (jlong p, jstring f, jstring o), p, f, o)
FWD(jbyteArray, Object, J(get_1buffer), "get_buffer", "(J)[B", (jlong p), p)
FWD(jdouble, Double, J(get_1value), "get_value", "(J" S ")D", (jlong p, jstring k), p, k)
FWDV(J(set_1value), "set_value", "(J" S "D)V", (jlong p, jstring k, jdouble v), p, k, v)
FWD(jstring, Object, J(get_1parameter), "get_parameter", "(J" S ")" S, (jlong p, jstring k), p, k)
FWDV(J(set_1parameter), "set_parameter", "(J" S S ")V", (jlong p, jstring k, jstring v), p, k, v)
FWD(jint, Int, J(add_1recipient), "add_recipient", "(J" S ")I", (jlong p, jstring o), p, o)
FWD(jint, Int, J(prepare_1signature), "prepare_signature", "(J" S ")I", (jlong p, jstring o), p, o)
FWD(jbyteArray, Object, J(pcos_1get_1stream), "pcos_get_stream", "(JI" S S ")[B",
    (jlong p, jint doc, jstring path, jstring o), p, doc, path, o)
