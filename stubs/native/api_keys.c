/*
 * Stand-in for the app's missing native library "api-keys" (libapi-keys.so), built by gcc during
 * the Maven build into target/native. It returns placeholder values only, never the real ones:
 * crypto.CryptoUtil.decrypt decodes nothing, so Server.getBaseUrl() keeps its own fallback.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_evrolor_octa_myborneo_data_Server_GETKEYA(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "placeholder-key");
}

JNIEXPORT jstring JNICALL Java_com_evrolor_octa_myborneo_data_Server_GETUSNA(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "placeholder-user");
}

JNIEXPORT jstring JNICALL Java_com_evrolor_octa_myborneo_data_Server_BASEURL(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "placeholder-base");
}
