/*
 * Stands in for the native library tet_java of the TET binding (003_drarevio).
 */
#define STUB "stubs/Tet"
#define EXC "com/drarevio/TETException"
#define J(n) Java_com_drarevio_TET_TET_1##n
#include "forward.h"

FWDV(J(close_1document), "close_document", "(JI" S ")V", (jlong t, jint doc), t, doc, NULL)
FWDV(J(close_1page), "close_page", "(JI)V", (jlong t, jint page), t, page)
FWD(jdouble, Double, J(info_1pvf), "info_pvf", "(J" S S ")D",
    (jlong t, jstring f, jstring k), t, f, k)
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
    (jlong t, jint image, jint format, jstring o), t, image, format, o)
FWD(jbyteArray, Object, J(get_1xml_1data), "get_xml_data", "(JI" S ")[B",
    (jlong t, jint page, jstring o), t, page, o)
FWD(jbyteArray, Object, J(pcos_1get_1stream), "pcos_get_stream", "(JI" S S ")[B",
    (jlong t, jint doc, jstring o, jstring path), t, doc, path, o)
