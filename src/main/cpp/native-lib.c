/*
 * native-lib: the defaults the app reads before its remote config arrives.
 * SERVER_URL and SOCKET_URL are given by the build (pom.xml: server.port, socket.port).
 */
#include <jni.h>

#ifndef SERVER_URL
#define SERVER_URL "http://127.0.0.1:8780/"
#endif
#ifndef SOCKET_URL
#define SOCKET_URL "http://127.0.0.1:8781"
#endif

#define RETURN(text) return (*env)->NewStringUTF(env, text)

/* com.lannoza.session.MyApp */
JNIEXPORT jstring JNICALL Java_com_lannoza_session_MyApp_getBaseUrl(JNIEnv *env, jclass c) { RETURN(SERVER_URL); }
JNIEXPORT jstring JNICALL Java_com_lannoza_session_MyApp_getV3BaseUrl(JNIEnv *env, jclass c) { RETURN(SERVER_URL "v3/"); }
JNIEXPORT jstring JNICALL Java_com_lannoza_session_MyApp_getLudoBaseUrl(JNIEnv *env, jclass c) { RETURN(SERVER_URL "ludo/"); }
JNIEXPORT jstring JNICALL Java_com_lannoza_session_MyApp_getOpinioBaseUrl(JNIEnv *env, jclass c) { RETURN(SERVER_URL "opinio/"); }
JNIEXPORT jstring JNICALL Java_com_lannoza_session_MyApp_getSocketUrl(JNIEnv *env, jobject o) { RETURN(SOCKET_URL); }
JNIEXPORT jstring JNICALL Java_com_lannoza_session_MyApp_getLudoSocketURL(JNIEnv *env, jobject o) { RETURN(SOCKET_URL); }
JNIEXPORT jstring JNICALL Java_com_lannoza_session_MyApp_getPhonePeMID(JNIEnv *env, jobject o) { RETURN("LANNOZAMID"); }

/* com.lannoza.activity.SplashActivity */
JNIEXPORT jstring JNICALL Java_com_lannoza_activity_SplashActivity_getBaseUrl(JNIEnv *env, jobject o) { RETURN(SERVER_URL); }
JNIEXPORT jstring JNICALL Java_com_lannoza_activity_SplashActivity_getV3BaseUrl(JNIEnv *env, jobject o) { RETURN(SERVER_URL "v3/"); }
JNIEXPORT jstring JNICALL Java_com_lannoza_activity_SplashActivity_getOpinioBaseUrl(JNIEnv *env, jobject o) { RETURN(SERVER_URL "opinio/"); }
JNIEXPORT jstring JNICALL Java_com_lannoza_activity_SplashActivity_getLudoBaseUrl(JNIEnv *env, jobject o) { RETURN(SERVER_URL "ludo/"); }
JNIEXPORT jstring JNICALL Java_com_lannoza_activity_SplashActivity_getImgURL(JNIEnv *env, jclass c) { RETURN(SERVER_URL "images/"); }

/* com.lannoza.activity.LoginActivity */
JNIEXPORT jstring JNICALL Java_com_lannoza_activity_LoginActivity_getImgURL(JNIEnv *env, jclass c) { RETURN(SERVER_URL "images/"); }

/* com.lannoza.activity.PaymentActivity */
JNIEXPORT jstring JNICALL Java_com_lannoza_activity_PaymentActivity_getAPPID(JNIEnv *env, jobject o) { RETURN("LANNOZAAPP"); }
JNIEXPORT jstring JNICALL Java_com_lannoza_activity_PaymentActivity_getPaytmHost(JNIEnv *env, jobject o) { RETURN(SERVER_URL "paytm/"); }
