/*
 * Stands in for the native library tet_java of the TET binding (003_drarevio).
 */
#define STUB "stubs/Tet"
#define EXC "com/drarevio/TETException"
#include "forward.h"

#define J(n) Java_com_drarevio_TET_TET_1##n

JNIEXPORT jlong JNICALL J(new)(JNIEnv *env, jclass c) { return callLong(env, "create", "()J"); }
FWDV(J(delete), "delete", "(J)V", (jlong t), t)
FWDV(J(close_1document), "close_document", "(JI" S ")V", (jlong t, jint doc), t, doc, NULL)
FWDV(J(close_1page), "close_page", "(JI)V", (jlong t, jint page), t, page)
FWDV(J(create_1pvf), "create_pvf", "(J" S "[B" S ")V",
    (jlong t, jstring f, jbyteArray d, jstring o), t, f, d, o)
FWD(jint, Int, J(delete_1pvf), "delete_pvf", "(J" S ")I", (jlong t, jstring f), t, f)
FWD(jdouble, Double, J(info_1pvf), "info_pvf", "(J" S S ")D",
    (jlong t, jstring f, jstring k), t, f, k)
FWD(jstring, Object, J(get_1apiname), "get_apiname", "(J)" S, (jlong t), t)
FWD(jstring, Object, J(get_1errmsg), "get_errmsg", "(J)" S, (jlong t), t)
FWD(jint, Int, J(get_1errnum), "get_errnum", "(J)I", (jlong t), t)
FWD(jint, Int, J(open_1document), "open_document", "(J" S S ")I",
    (jlong t, jstring f, jstring o), t, f, o)
FWD(jint, Int, J(open_1document_1mem), "open_document_mem", "(J[B" S ")I",
    (jlong t, jbyteArray d, jstring o), t, d, o)
FWD(jint, Int, J(open_1page), "open_page", "(JII" S ")I",
    (jlong t, jint doc, jint pageno, jstring o), t, doc, pageno, o)
FWD(jint, Int, J(process_1page), "process_page", "(JII" S ")I",
    (jlong t, jint doc, jint pageno, jstring o), t, doc, pageno, o)
FWD(jstring, Object, J(get_1text), "get_text", "(JI)" S, (jlong t, jint page), t, page)
FWD(jint, Int, J(get_1char_1info), "get_char_info", "(Ljava/lang/Object;JI)I",
    (jlong t, jint page), self, t, page)
FWD(jint, Int, J(get_1image_1info), "get_image_info", "(Ljava/lang/Object;JI)I",
    (jlong t, jint page), self, t, page)
FWD(jbyteArray, Object, J(get_1image_1data), "get_image_data", "(JII" S ")[B",
    (jlong t, jint image, jint bpc, jstring type), t, image, bpc, type)
FWD(jint, Int, J(write_1image_1file), "write_image_file", "(JII" S ")I",
    (jlong t, jint image, jint scale, jstring o), t, image, scale, o)
FWD(jbyteArray, Object, J(get_1xml_1data), "get_xml_data", "(JI" S ")[B",
    (jlong t, jint page, jstring o), t, page, o)
FWD(jdouble, Double, J(pcos_1get_1number), "pcos_get_number", "(JI" S ")D",
    (jlong t, jint doc, jstring path), t, doc, path)
FWD(jstring, Object, J(pcos_1get_1string), "pcos_get_string", "(JI" S ")" S,
    (jlong t, jint doc, jstring path), t, doc, path)
FWD(jbyteArray, Object, J(pcos_1get_1stream), "pcos_get_stream", "(JI" S S ")[B",
    (jlong t, jint doc, jstring o, jstring path), t, doc, path, o)
FWDV(J(set_1option), "set_option", "(J" S ")V", (jlong t, jstring o), t, o)
FWD(jstring, Object, J(convert_1to_1unicode), "convert_to_unicode", "(J" S "[B" S ")" S,
    (jlong t, jstring f, jbyteArray d, jstring o), t, f, d, o)
