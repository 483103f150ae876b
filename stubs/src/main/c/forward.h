/*
 * Stands in for the native PLOP, TET and pCOS libraries: the JNI glue they share. Each native
 * function hands its arguments to a static method of the Java class STUB (package stubs), which
 * does the work on PDFBox, and returns its result. A stubs.Failure thrown there becomes the
 * binding's own exception EXC, built with the same message, errnum and apiname. The including
 * file defines STUB, EXC and J(n), the C name of its library's native n.
 */
#include <jni.h>
#include <stdarg.h>
#include <stddef.h>

#define S "Ljava/lang/String;"

static jclass stub(JNIEnv *env, const char *name, const char *sig, jmethodID *id)
{
    jclass c = (*env)->FindClass(env, STUB);
    *id = c ? (*env)->GetStaticMethodID(env, c, name, sig) : NULL;
    return c;
}

static void rethrow(JNIEnv *env)
{
    jthrowable t = (*env)->ExceptionOccurred(env);
    jclass f, e;

    if (!t)
        return;
    (*env)->ExceptionClear(env);
    f = (*env)->FindClass(env, "stubs/Failure");
    e = (*env)->FindClass(env, EXC);
    if (!f || !e || !(*env)->IsInstanceOf(env, t, f)) {
        (*env)->ExceptionClear(env);
        (*env)->Throw(env, t);
        return;
    }
    (*env)->Throw(env, (jthrowable) (*env)->NewObject(env, e,
        (*env)->GetMethodID(env, e, "<init>", "(" S "I" S ")V"),
        (*env)->CallObjectMethod(env, t, (*env)->GetMethodID(env, f, "getMessage", "()" S)),
        (*env)->GetIntField(env, t, (*env)->GetFieldID(env, f, "errnum", "I")),
        (*env)->GetObjectField(env, t, (*env)->GetFieldID(env, f, "apiname", S))));
}

#define CALL(T, R) \
static R call##T(JNIEnv *env, const char *name, const char *sig, ...) \
{ \
    jmethodID id; \
    jclass c = stub(env, name, sig, &id); \
    R r = 0; \
    va_list a; \
    if (id) { \
        va_start(a, sig); \
        r = (*env)->CallStatic##T##MethodV(env, c, id, a); \
        va_end(a); \
        rethrow(env); \
    } \
    return r; \
}
CALL(Int, jint)
CALL(Long, jlong)
CALL(Double, jdouble)
CALL(Object, jobject)

static void callVoid(JNIEnv *env, const char *name, const char *sig, ...)
{
    jmethodID id;
    jclass c = stub(env, name, sig, &id);
    va_list a;
    if (id) {
        va_start(a, sig);
        (*env)->CallStaticVoidMethodV(env, c, id, a);
        va_end(a);
        rethrow(env);
    }
}

/* One native function: its C name, then the Java method, its signature, the parameters after
 * the JNIEnv and class (or object), and the arguments handed on. */
#define PARAMS(...) __VA_ARGS__
#define FWD(R, T, fn, name, sig, params, ...) \
JNIEXPORT R JNICALL fn(JNIEnv *env, jobject self, PARAMS params) \
{ return (R) call##T(env, name, sig, __VA_ARGS__); }
#define FWDV(fn, name, sig, params, ...) \
JNIEXPORT void JNICALL fn(JNIEnv *env, jobject self, PARAMS params) \
{ callVoid(env, name, sig, __VA_ARGS__); }

/* The natives that the three libraries share; J(n) names one of the including library. */
JNIEXPORT jlong JNICALL J(new)(JNIEnv *env, jclass c) { return callLong(env, "create", "()J"); }
FWDV(J(delete), "delete", "(J)V", (jlong h), h)
FWDV(J(create_1pvf), "create_pvf", "(J" S "[B" S ")V",
    (jlong h, jstring f, jbyteArray d, jstring o), h, f, d, o)
FWD(jint, Int, J(delete_1pvf), "delete_pvf", "(J" S ")I", (jlong h, jstring f), h, f)
FWD(jstring, Object, J(get_1apiname), "get_apiname", "(J)" S, (jlong h), h)
FWD(jstring, Object, J(get_1errmsg), "get_errmsg", "(J)" S, (jlong h), h)
FWD(jint, Int, J(get_1errnum), "get_errnum", "(J)I", (jlong h), h)
FWD(jint, Int, J(open_1document), "open_document", "(J" S S ")I",
    (jlong h, jstring f, jstring o), h, f, o)
FWD(jint, Int, J(open_1document_1mem), "open_document_mem", "(J[B" S ")I",
    (jlong h, jbyteArray d, jstring o), h, d, o)
FWD(jdouble, Double, J(pcos_1get_1number), "pcos_get_number", "(JI" S ")D",
    (jlong h, jint doc, jstring path), h, doc, path)
FWD(jstring, Object, J(pcos_1get_1string), "pcos_get_string", "(JI" S ")" S,
    (jlong h, jint doc, jstring path), h, doc, path)
FWDV(J(set_1option), "set_option", "(J" S ")V", (jlong h, jstring o), h, o)
FWD(jstring, Object, J(convert_1to_1unicode), "convert_to_unicode", "(J" S "[B" S ")" S,
    (jlong h, jstring f, jbyteArray d, jstring o), h, f, d, o)
