/*
 * Stand-in for the game's native (C++) library: the JNI methods that the Java side declares
 * native. Each logs its name and what it got through android.util.Log.i (tag "native"), so that
 * a run or a test reads what reached the game. The billing public key, which the game keeps in
 * its native code, is not here: getNativeAdvertising answers an empty string.
 */
#include <jni.h>
#include <stdio.h>

#define VIEWER_ID "viewer0001"

static void logNative(JNIEnv *env, const char *text)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	jstring tag = (*env)->NewStringUTF(env, "native");
	jstring msg = (*env)->NewStringUTF(env, text);
	(*env)->CallStaticIntMethod(env, log, info, tag, msg);
}

/* Logs "name(first)", or "name(first, second)" when there is a second string. */
static void logCall(JNIEnv *env, const char *name, jstring first, jstring second)
{
	char text[4096];
	const char *a = first ? (*env)->GetStringUTFChars(env, first, NULL) : "";
	const char *b = second ? (*env)->GetStringUTFChars(env, second, NULL) : "";
	if (second) {
		snprintf(text, sizeof text, "%s(%s, %s)", name, a, b);
	} else {
		snprintf(text, sizeof text, "%s(%s)", name, a);
	}
	if (first) (*env)->ReleaseStringUTFChars(env, first, a);
	if (second) (*env)->ReleaseStringUTFChars(env, second, b);
	logNative(env, text);
}

JNIEXPORT jint JNICALL Java_com_zensavio_gpublib_AppBillingUtil_nativeStoreCallback(JNIEnv *env, jclass cls, jint state)
{
	char text[64];
	snprintf(text, sizeof text, "nativeStoreCallback(%d)", (int) state);
	logNative(env, text);
	return 0;
}

JNIEXPORT jstring JNICALL Java_com_zensavio_gpublib_AppBillingUtil_getNativeUserId(JNIEnv *env, jclass cls)
{
	logNative(env, "getNativeUserId()");
	return (*env)->NewStringUTF(env, VIEWER_ID);
}

JNIEXPORT jstring JNICALL Java_com_zensavio_gpublib_AppBillingUtil_getNativeAdvertising(JNIEnv *env, jclass cls)
{
	logNative(env, "getNativeAdvertising()");
	return (*env)->NewStringUTF(env, "");
}

JNIEXPORT void JNICALL Java_com_zensavio_gpublib_MailNativeListener_pressedSend(JNIEnv *env, jobject self, jstring mail)
{
	logCall(env, "pressedSend", mail, NULL);
}

JNIEXPORT void JNICALL Java_com_zensavio_gpublib_MailNativeListener_pressedCancel(JNIEnv *env, jobject self)
{
	logNative(env, "pressedCancel()");
}

JNIEXPORT void JNICALL Java_com_zensavio_vitamin_android_AddressViewActivity_updateAdressList(JNIEnv *env, jclass cls, jstring name, jstring mail)
{
	logCall(env, "updateAdressList", name, mail);
}

JNIEXPORT void JNICALL Java_com_zensavio_vitamin_android_NotificationInterface_nativeSendRegisterId(JNIEnv *env, jclass cls, jstring registerId)
{
	logCall(env, "nativeSendRegisterId", registerId, NULL);
}
