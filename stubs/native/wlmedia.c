/*
 * Stand-in for the native media player that com.dorrolix.wlmedia.WlMedia loads (libwlmedia and
 * the FFmpeg libraries before it), which cannot be had here. It decodes and plays nothing: it
 * answers WlMedia's native calls and calls back as the player would, through WlMedia's own
 * callbacks: prepared on prepare, time info on start and seek, pause state on pause and resume,
 * and stop complete (which WlMedia turns into "complete" or "next") on stop while a source is
 * playing. It reports no duration, no PCM data and no end of track by itself.
 */
#include <jni.h>

#define JNI(ret, name) JNIEXPORT ret JNICALL Java_com_dorrolix_wlmedia_WlMedia_##name

static void call(JNIEnv *env, jobject media, const char *name, const char *sig, ...) {
    jclass cls = (*env)->GetObjectClass(env, media);
    jmethodID id = (*env)->GetMethodID(env, cls, name, sig);
    va_list args;
    va_start(args, sig);
    (*env)->CallVoidMethodV(env, media, id, args);
    va_end(args);
}

static jboolean playing(JNIEnv *env, jobject media) {
    jclass cls = (*env)->GetObjectClass(env, media);
    return (*env)->GetBooleanField(env, media, (*env)->GetFieldID(env, cls, "isPlaying", "Z"));
}

JNI(void, n_1prepared)(JNIEnv *env, jobject media, jint hashcode, jstring source) {
    call(env, media, "callPrepared", "()V");
}

JNI(void, n_1start)(JNIEnv *env, jobject media, jint hashcode) {
    call(env, media, "callTimeInfo", "(D)V", 0.0);
}

JNI(void, n_1seek)(JNIEnv *env, jobject media, jint hashcode, jdouble time) {
    call(env, media, "callTimeInfo", "(D)V", time);
    call(env, media, "callSeekComplete", "()V");
}

JNI(void, n_1pause)(JNIEnv *env, jobject media, jint hashcode) {
    call(env, media, "callPause", "(Z)V", JNI_TRUE);
}

JNI(void, n_1resume)(JNIEnv *env, jobject media, jint hashcode) {
    call(env, media, "callPause", "(Z)V", JNI_FALSE);
}

/* -1 when nothing plays, as WlMedia.next expects; otherwise the stop completes at once. */
JNI(jint, n_1stop)(JNIEnv *env, jobject media, jint hashcode, jboolean next) {
    if (!playing(env, media)) {
        return -1;
    }
    call(env, media, "callStopComplete", "()V");
    return 0;
}

JNI(void, n_1destroy)(JNIEnv *env, jobject media, jint hashcode) {}
JNI(void, n_1release)(JNIEnv *env, jobject media, jint hashcode) {}
JNI(void, n_1surface_1create)(JNIEnv *env, jobject media, jint hashcode, jobject surface) {}
JNI(void, n_1surface_1change)(JNIEnv *env, jobject media, jint hashcode, jint width, jint height) {}
JNI(void, n_1surface_1destroyed)(JNIEnv *env, jobject media, jint hashcode) {}
JNI(jdouble, n_1duradion)(JNIEnv *env, jobject media, jint hashcode) { return 0; }
JNI(void, n_1volume)(JNIEnv *env, jobject media, jint hashcode, jint percent) {}
JNI(void, n_1speed)(JNIEnv *env, jobject media, jint hashcode, jfloat speed) {}
JNI(void, n_1pitch)(JNIEnv *env, jobject media, jint hashcode, jfloat pitch) {}
JNI(void, n_1mute)(JNIEnv *env, jobject media, jint hashcode, jint type) {}
JNI(jint, n_1width)(JNIEnv *env, jobject media, jint hashcode) { return 0; }
JNI(jint, n_1height)(JNIEnv *env, jobject media, jint hashcode) { return 0; }
JNI(void, n_1timeout)(JNIEnv *env, jobject media, jint hashcode, jint timeout) {}
JNI(jint, n_1putbuffersource)(JNIEnv *env, jobject media, jint hashcode, jbyteArray buffer, jint length) { return length; }
JNI(void, n_1videoscale)(JNIEnv *env, jobject media, jint hashcode, jint width, jint height, jdouble zoomY) {}
