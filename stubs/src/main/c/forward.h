/*
 * Stands in for the native PLOP, TET and pCOS libraries: the JNI glue they share. Each native
 * function hands its arguments to a static method of the Java class STUB (package stubs), which
 * does the work on PDFBox, and returns its result. A stubs.Failure thrown there becomes the
 * binding's own exception EXC, built with the same message, errnum and apiname.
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
