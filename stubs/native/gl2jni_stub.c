/*
 * Stand-in for the game engine library libgl2jni (stubs/): each native method of
 * com.mivetix.gartcore.CoreLib that the Java side calls, each printing one line with the call and
 * its arguments so that a person running the app sees what the engine received. init returns 0.
 */
#include <jni.h>
#include <stdio.h>

#define FN(name) JNICALL Java_com_mivetix_gartcore_CoreLib_##name

static void say(const char *line) {
    printf("[engine] %s\n", line);
    fflush(stdout);
}

/* A Java string as UTF-8 text in buf ("null" for null). */
static const char *str(JNIEnv *env, jstring s, char *buf, size_t n) {
    if (s == NULL) return "null";
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, n, "\"%s\"", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return buf;
}

static int len(JNIEnv *env, jbyteArray a) { return a == NULL ? -1 : (*env)->GetArrayLength(env, a); }

static const char *obj(jobject o) { return o == NULL ? "null" : "object"; }

#define B(x) ((x) ? "true" : "false")
#define SAY(...) do { char line[1024]; snprintf(line, sizeof line, __VA_ARGS__); say(line); } while (0)

jint FN(init)(JNIEnv *env, jclass c, jint w, jint h) { SAY("init(%d, %d)", w, h); return 0; }
void FN(notifyTouch)(JNIEnv *env, jclass c, jint action, jfloat x, jfloat y, jlong p, jint id) {
    SAY("notifyTouch(%d, %.1f, %.1f, %lld, %d)", action, x, y, (long long)p, id);
}
void FN(notifyKeyboard)(JNIEnv *env, jclass c, jint type, jboolean flag) { SAY("notifyKeyboard(0x%X, %s)", type, B(flag)); }
void FN(notifyTextChanged)(JNIEnv *env, jclass c, jlong p, jstring text, jint start, jint cursor) {
    char b[512]; SAY("notifyTextChanged(%lld, %s, %d, %d)", (long long)p, str(env, text, b, sizeof b), start, cursor);
}
void FN(notifyTextClosed)(JNIEnv *env, jclass c, jlong p) { SAY("notifyTextClosed(%lld)", (long long)p); }
void FN(changeState)(JNIEnv *env, jclass c, jboolean flag) { SAY("changeState(%s)", B(flag)); }
void FN(initJNI)(JNIEnv *env, jclass c, jobject o) { SAY("initJNI(%s)", obj(o)); }
void FN(surfaceCreated)(JNIEnv *env, jclass c) { say("surfaceCreated()"); }
void FN(surfaceDestroyed)(JNIEnv *env, jclass c) { say("surfaceDestroyed()"); }
void FN(step)(JNIEnv *env, jclass c) { say("step()"); }
void FN(setAccelerometer)(JNIEnv *env, jclass c, jfloat x, jfloat y, jfloat z, jlong p) {
    SAY("setAccelerometer(%.3f, %.3f, %.3f, %lld)", x, y, z, (long long)p);
}
void FN(notifyAppResumed)(JNIEnv *env, jclass c) { say("notifyAppResumed()"); }
void FN(notifyAppPaused)(JNIEnv *env, jclass c) { say("notifyAppPaused()"); }
void FN(handlePurchase)(JNIEnv *env, jclass c, jlong p, jstring id, jstring tx, jstring data, jint state, jint type) {
    char b1[256], b2[256], b3[256];
    SAY("handlePurchase(%lld, %s, %s, %s, %d, %d)", (long long)p, str(env, id, b1, sizeof b1),
        str(env, tx, b2, sizeof b2), str(env, data, b3, sizeof b3), state, type);
}
void FN(handleProductInfo)(JNIEnv *env, jclass c, jlong p, jstring id, jstring title, jstring desc, jstring price) {
    char b1[256], b2[256], b3[256], b4[256];
    SAY("handleProductInfo(%lld, %s, %s, %s, %s)", (long long)p, str(env, id, b1, sizeof b1),
        str(env, title, b2, sizeof b2), str(env, desc, b3, sizeof b3), str(env, price, b4, sizeof b4));
}
void FN(handleAd)(JNIEnv *env, jclass c, jlong p, jint type, jobject ad) { SAY("handleAd(%lld, %d, %s)", (long long)p, type, obj(ad)); }
void FN(setPushNotificationDeviceToken)(JNIEnv *env, jclass c, jstring token) {
    char b[512]; SAY("setPushNotificationDeviceToken(%s)", str(env, token, b, sizeof b));
}
void FN(handleFacebookLogin)(JNIEnv *env, jclass c, jlong p, jboolean ok, jstring token, jstring fbid) {
    char b1[256], b2[256];
    SAY("handleFacebookLogin(%lld, %s, %s, %s)", (long long)p, B(ok), str(env, token, b1, sizeof b1), str(env, fbid, b2, sizeof b2));
}
void FN(handleGoogleLogin)(JNIEnv *env, jclass c, jlong p, jboolean ok, jstring idToken, jstring email, jstring name, jstring userId) {
    char b1[256], b2[256], b3[256], b4[256];
    SAY("handleGoogleLogin(%lld, %s, %s, %s, %s, %s)", (long long)p, B(ok), str(env, idToken, b1, sizeof b1),
        str(env, email, b2, sizeof b2), str(env, name, b3, sizeof b3), str(env, userId, b4, sizeof b4));
}
void FN(handleAdCallback)(JNIEnv *env, jclass c, jlong p, jint type, jobject o, jboolean platform) {
    SAY("handleAdCallback(%lld, %d, %s, %s)", (long long)p, type, obj(o), B(platform));
}
void FN(handleISAdCallback)(JNIEnv *env, jclass c, jlong p, jint type) { SAY("handleISAdCallback(%lld, %d)", (long long)p, type); }
void FN(respondCamera)(JNIEnv *env, jclass c, jlong p, jstring path, jint w, jint h) {
    char b[512]; SAY("respondCamera(%lld, %s, %d, %d)", (long long)p, str(env, path, b, sizeof b), w, h);
}
void FN(handleCamera)(JNIEnv *env, jclass c, jlong p, jbyteArray px, jint w, jstring path, jint rot) {
    char b[512]; SAY("handleCamera(%lld, byte[%d], %d, %s, %d)", (long long)p, len(env, px), w, str(env, path, b, sizeof b), rot);
}
void FN(webServiceComplete)(JNIEnv *env, jclass c, jlong p, jbyteArray data, jint n) {
    SAY("webServiceComplete(%lld, byte[%d], %d)", (long long)p, len(env, data), n);
}
void FN(respondGate)(JNIEnv *env, jclass c, jlong p, jboolean open) { SAY("respondGate(%lld, %s)", (long long)p, B(open)); }
void FN(respondAlert)(JNIEnv *env, jclass c, jlong p, jint index) { SAY("respondAlert(%lld, %d)", (long long)p, index); }
void FN(respondAws)(JNIEnv *env, jclass c, jlong p, jint percent) { SAY("respondAws(%lld, %d)", (long long)p, percent); }
