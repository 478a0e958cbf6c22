/*
 * Stand-in for the game's native engine library (libiX.so), which is not part of this project.
 * It holds only the JNI methods that the Java side declares, and each one does nothing.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_jalmelia_platform_iXActivity__1_1iX_00024_1_1hFAJ9HB4SNeMfG_00024ho751jzNMm7UQj9qm
  (JNIEnv *env, jclass cls, jint orientation, jint screenConfig, jint displayRotation) {}

JNIEXPORT void JNICALL Java_com_jalmelia_platform_iXActivity__1_1iX_00024_1_19HNnYPNFLwcnZEgBZbQPOg_1_1
  (JNIEnv *env, jclass cls, jstring text) {}

JNIEXPORT void JNICALL Java_com_jalmelia_platform_iXOnline_jniNotifyValue
  (JNIEnv *env, jclass cls, jint type, jint value) {}

JNIEXPORT void JNICALL Java_com_jalmelia_platform_iXOnline_jniNotifyScores
  (JNIEnv *env, jclass cls, jint type, jintArray ranks, jobjectArray names, jintArray scores) {}
