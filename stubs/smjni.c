/*
 * Stand-in for the native secure-media (DRM) client library "smjni" that
 * com.qualelia.android.Client loads. The real client talks to the operator's DRM
 * service, which is not here: Init and Finit succeed, every call that needs that
 * service throws SecureMediaException (TextDecode, which declares none, refuses
 * by returning null), and the registration checks answer false.
 */
#include <jni.h>
#include <unistd.h>

static void refuse(JNIEnv *env, const char *what)
{
	jclass cls = (*env)->FindClass(env, "com/qualelia/android/SecureMediaException");
	if (cls != NULL)
		(*env)->ThrowNew(env, cls, what);
}

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_qualelia_android_Client_##name
#define REFUSE(ret, name, zero, ...) \
	FN(ret, name)(JNIEnv *env, jobject self, ##__VA_ARGS__) { refuse(env, #name ": no secure-media service"); return zero; }

FN(jint, Init)(JNIEnv *env, jobject self, jstring args) { return 0; }
FN(jint, Finit)(JNIEnv *env, jobject self) { return 0; }
FN(jboolean, CheckRegistration)(JNIEnv *env, jobject self, jboolean compat) { return JNI_FALSE; }
FN(jboolean, HasRegistration)(JNIEnv *env, jobject self) { return JNI_FALSE; }

FN(jboolean, DeviceRooted)(JNIEnv *env, jobject self)
{
	static const char *paths[] = { "/system/bin/su", "/system/xbin/su", "/sbin/su",
		"/system/sbin/su", "/vendor/bin/su", "/su/bin/su", NULL };
	for (int i = 0; paths[i] != NULL; i++)
		if (access(paths[i], F_OK) == 0)
			return JNI_TRUE;
	return JNI_FALSE;
}

REFUSE(jint, AcquireVod, 0, jstring a)
REFUSE(jint, Register, 0, jstring u, jstring s, jstring p, jboolean w)
REFUSE(jint, RegisterWithParams, 0, jstring u, jstring s, jstring p, jboolean w, jstring d)
REFUSE(jstring, SN, NULL)
REFUSE(jint, MakeDough, 0)
REFUSE(jstring, Status, NULL)
REFUSE(jstring, RequestService, NULL, jstring r)
REFUSE(jint, WebApiPort, 0)
REFUSE(jint, SetCookie, 0, jstring n, jstring v, jint ver, jstring c, jstring d, jint port, jint sec)
REFUSE(jbyteArray, ProcessProtectedControlWord, NULL, jbyteArray cw)
REFUSE(jstring, ProtectedControlWordKid, NULL, jbyteArray cw)
REFUSE(jbyteArray, ProcessHlsProtectedControlWord, NULL, jstring a, jstring v, jstring f, jint r)
REFUSE(jint, ClearKeys, 0)
REFUSE(jint, Unregister, 0)
REFUSE(jint, SynchronizeRights, 0)
REFUSE(jboolean, IsVersionUpgradeRequired, JNI_FALSE)
REFUSE(jstring, GetHttpAppParam, NULL, jstring k)
REFUSE(jint, SetHttpAppParam, 0, jstring k, jstring v)
FN(jbyteArray, TextDecode)(JNIEnv *env, jobject self, jstring text) { return NULL; }
