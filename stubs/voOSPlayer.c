/*
 * Stand-in for the native media engine library "voOSPlayer", the one that
 * com.telvinex.OSMPPlayerImpl.VOCommonPlayerJNI binds to. The real engine
 * fetches, demuxes and decodes media. This one fetches and decodes nothing:
 * it keeps what it is told (URL, view, play state, position, track selection,
 * parameters) and answers from that.
 *
 * Only the natives that the Java side calls are here. The engine lives in a
 * struct whose address is kept in the Java field nativeContext_ (0 = none).
 * One mutex guards it, because the Java side calls in from more than one thread.
 * "Open finished" and "seek complete" are reported through osmpCallBack
 * synchronously, on the caller's thread, after the lock is released.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define JNI(name) Java_com_telvinex_OSMPPlayerImpl_VOCommonPlayerJNI_##name

#define ERR_NONE 0
#define ERR_ARGUMENT ((jint)0x80000004)
#define ERR_UNINITIALIZE ((jint)0x8000000D)
#define ERR_UNKNOWN ((jint)0x8000000E)

#define EVENT_SEEK_COMPLETE 13
#define EVENT_OPEN_FINISHED 33554448

enum { STOPPED = 0, PLAYING = 1, PAUSED = 2 };

/* Names under which dedicated setters and analytics reports keep their values. */
static const char *const NAMES[] = {
	"SetSubtitleFontName", "SetSubtitleFontColor", "SetSubtitleFontSizeScale",
	"SetSubtitleFontOpacity", "SetSubtitleFontEdgeType", "SetSubtitleFontEdgeColor",
	"SetSubtitleFontEdgeOpacity", "SetSubtitleFontBackgroundColor",
	"SetSubtitleFontBackgroundOpacity", "SetSubtitleWindowBackgroundColor",
	"SetSubtitleWindowBackgroundOpacity", "EnableSubtitle", "SelectAudio",
	"SelectSubtitle", "SetPresentationDelay", "SetZoomMode",
	"EnableCardBoardVideo", "EnableSphericalVideo", "EnableCubemapVideo",
	"Analytics100", "Analytics200", "Analytics201", "Analytics202", "Analytics203",
	"Analytics204", "Analytics205", "Analytics206", "Analytics207", "Analytics208",
	"Analytics209",
};
#define NAME_COUNT ((int)(sizeof(NAMES) / sizeof(NAMES[0])))

struct param {
	jlong id;
	jobject value; /* global ref */
	struct param *next;
};

struct engine {
	jobject url;  /* global ref to the opened URL string */
	jobject view; /* global ref to the surface, or NULL */
	int state;
	jlong position;   /* ms at 'since' */
	jlong since;      /* monotonic ms when position was last fixed */
	jint selection[3]; /* audio, video, subtitle; -1 = none */
	struct param *params; /* what nativeSetParam was given, one node per id */
	jobject named[NAME_COUNT];
};

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static jfieldID context_field(JNIEnv *env, jobject thiz)
{
	return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, thiz), "nativeContext_", "J");
}

/* Locks the engine and returns it (NULL before nativeInit / after nativeDestroy). */
static struct engine *begin(JNIEnv *env, jobject thiz)
{
	pthread_mutex_lock(&lock);
	return (struct engine *)(intptr_t)(*env)->GetLongField(env, thiz, context_field(env, thiz));
}

static void end(void)
{
	pthread_mutex_unlock(&lock);
}

static jlong now_ms(void)
{
	struct timespec ts;
	clock_gettime(CLOCK_MONOTONIC, &ts);
	return (jlong)ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

static jlong position_of(struct engine *e)
{
	return e->state == PLAYING ? e->position + now_ms() - e->since : e->position;
}

static void set_position(struct engine *e, jlong pos)
{
	e->position = pos;
	e->since = now_ms();
}

/* Replaces *slot with a global ref to value (or NULL). */
static void keep(JNIEnv *env, jobject *slot, jobject value)
{
	if (*slot)
		(*env)->DeleteGlobalRef(env, *slot);
	*slot = value ? (*env)->NewGlobalRef(env, value) : NULL;
}

static int name_index(const char *name)
{
	for (int i = 0; i < NAME_COUNT; i++)
		if (strcmp(NAMES[i], name) == 0)
			return i;
	return -1;
}

static jint keep_named(JNIEnv *env, struct engine *e, const char *name, jobject value)
{
	int i = name_index(name);
	if (i < 0)
		return ERR_ARGUMENT;
	keep(env, &e->named[i], value);
	return ERR_NONE;
}

static struct param *find_param(struct engine *e, jlong id)
{
	struct param *p = e->params;
	while (p && p->id != id)
		p = p->next;
	return p;
}

static jobject box(JNIEnv *env, const char *cls, const char *sig, jvalue v)
{
	jclass c = (*env)->FindClass(env, cls);
	return (*env)->CallStaticObjectMethodA(env, c, (*env)->GetStaticMethodID(env, c, "valueOf", sig), &v);
}

static jobject box_int(JNIEnv *env, jint v)
{
	return box(env, "java/lang/Integer", "(I)Ljava/lang/Integer;", (jvalue){.i = v});
}

static jobject box_bool(JNIEnv *env, jboolean v)
{
	return box(env, "java/lang/Boolean", "(Z)Ljava/lang/Boolean;", (jvalue){.z = v});
}

static jobject box_long(JNIEnv *env, jlong v)
{
	return box(env, "java/lang/Long", "(J)Ljava/lang/Long;", (jvalue){.j = v});
}

/* Keeps value under name; the common body of every dedicated setter. */
static jint set_named(JNIEnv *env, jobject thiz, const char *name, jobject value)
{
	struct engine *e = begin(env, thiz);
	jint rc = e ? keep_named(env, e, name, value) : ERR_UNINITIALIZE;
	end();
	return rc;
}

static void call_back(JNIEnv *env, jobject thiz, jint id)
{
	jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz),
		"osmpCallBack", "(IJJLjava/lang/Object;)V");
	(*env)->CallVoidMethod(env, thiz, m, id, (jlong)0, (jlong)0, NULL);
}

/* Lifecycle */

JNIEXPORT jint JNICALL JNI(nativeInit)(JNIEnv *env, jobject thiz, jint engine_type, jobject param)
{
	struct engine *e = calloc(1, sizeof(*e));
	if (!e)
		return ERR_UNKNOWN;
	for (int i = 0; i < 3; i++)
		e->selection[i] = -1;
	pthread_mutex_lock(&lock);
	(*env)->SetLongField(env, thiz, context_field(env, thiz), (jlong)(intptr_t)e);
	end();
	return ERR_NONE;
}

JNIEXPORT jint JNICALL JNI(nativeDestroy)(JNIEnv *env, jobject thiz)
{
	struct engine *e = begin(env, thiz);
	if (e) {
		keep(env, &e->url, NULL);
		keep(env, &e->view, NULL);
		while (e->params) {
			struct param *p = e->params;
			e->params = p->next;
			keep(env, &p->value, NULL);
			free(p);
		}
		for (int i = 0; i < NAME_COUNT; i++)
			keep(env, &e->named[i], NULL);
		free(e);
		(*env)->SetLongField(env, thiz, context_field(env, thiz), 0);
	}
	end();
	return ERR_NONE;
}

JNIEXPORT jint JNICALL JNI(nativeOpen)(JNIEnv *env, jobject thiz, jstring url, jint flag,
	jint format, jobject open_param, jobject surface)
{
	struct engine *e = begin(env, thiz);
	if (e) {
		keep(env, &e->url, url);
		e->state = STOPPED;
		set_position(e, 0);
	}
	end();
	if (!e)
		return ERR_UNINITIALIZE;
	call_back(env, thiz, EVENT_OPEN_FINISHED);
	return ERR_NONE;
}

JNIEXPORT jint JNICALL JNI(nativeClose)(JNIEnv *env, jobject thiz)
{
	struct engine *e = begin(env, thiz);
	if (e) {
		keep(env, &e->url, NULL);
		e->state = STOPPED;
		set_position(e, 0);
	}
	end();
	return e ? ERR_NONE : ERR_UNINITIALIZE;
}

JNIEXPORT jint JNICALL JNI(nativeSetView)(JNIEnv *env, jobject thiz, jobject view)
{
	struct engine *e = begin(env, thiz);
	if (e)
		keep(env, &e->view, view);
	end();
	return e ? ERR_NONE : ERR_UNINITIALIZE;
}

/* Play state and position */

static jint change_state(JNIEnv *env, jobject thiz, int state)
{
	struct engine *e = begin(env, thiz);
	if (e && e->state != state) {
		set_position(e, position_of(e));
		e->state = state;
	}
	end();
	return e ? ERR_NONE : ERR_UNINITIALIZE;
}

JNIEXPORT jint JNICALL JNI(nativeStart)(JNIEnv *env, jobject thiz)
{
	return change_state(env, thiz, PLAYING);
}

JNIEXPORT jint JNICALL JNI(nativeResume)(JNIEnv *env, jobject thiz)
{
	return change_state(env, thiz, PLAYING);
}

JNIEXPORT jint JNICALL JNI(nativePause)(JNIEnv *env, jobject thiz)
{
	return change_state(env, thiz, PAUSED);
}

JNIEXPORT jint JNICALL JNI(nativeStop)(JNIEnv *env, jobject thiz)
{
	return change_state(env, thiz, STOPPED);
}

JNIEXPORT jint JNICALL JNI(nativeGetPlayerState)(JNIEnv *env, jobject thiz)
{
	struct engine *e = begin(env, thiz);
	jint state = e ? e->state : STOPPED;
	end();
	return state;
}

JNIEXPORT jlong JNICALL JNI(nativeSetPosition)(JNIEnv *env, jobject thiz, jlong pos)
{
	struct engine *e = begin(env, thiz);
	if (e)
		set_position(e, pos);
	end();
	if (!e)
		return ERR_UNINITIALIZE;
	call_back(env, thiz, EVENT_SEEK_COMPLETE);
	return pos;
}

JNIEXPORT jlong JNICALL JNI(nativeGetPosition)(JNIEnv *env, jobject thiz)
{
	struct engine *e = begin(env, thiz);
	jlong pos = e ? position_of(e) : 0;
	end();
	return pos;
}

/* Nothing is demuxed, so there is no duration, no seekable window and no track. */

JNIEXPORT jlong JNICALL JNI(nativeGetDuration)(JNIEnv *env, jobject thiz)
{
	return 0;
}

JNIEXPORT jlong JNICALL JNI(nativeGetMinPosition)(JNIEnv *env, jobject thiz)
{
	return 0;
}

JNIEXPORT jlong JNICALL JNI(nativeGetMaxPosition)(JNIEnv *env, jobject thiz)
{
	return 0;
}

JNIEXPORT jint JNICALL JNI(nativeGetAudioCount)(JNIEnv *env, jobject thiz)
{
	return 0;
}

JNIEXPORT jint JNICALL JNI(nativeGetSubtitleCount)(JNIEnv *env, jobject thiz)
{
	return 0;
}

JNIEXPORT jobject JNICALL JNI(nativeGetAudioProperty)(JNIEnv *env, jobject thiz, jint index)
{
	return NULL;
}

JNIEXPORT jobject JNICALL JNI(nativeGetSubtitleProperty)(JNIEnv *env, jobject thiz, jint index)
{
	return NULL;
}

/* Track selection */

static jint select_track(JNIEnv *env, jobject thiz, int kind, const char *name, jint index)
{
	jobject boxed = box_int(env, index);
	struct engine *e = begin(env, thiz);
	if (e) {
		e->selection[kind] = index;
		keep_named(env, e, name, boxed);
	}
	end();
	return e ? ERR_NONE : ERR_UNINITIALIZE;
}

JNIEXPORT jint JNICALL JNI(nativeSelectAudio)(JNIEnv *env, jobject thiz, jint index)
{
	return select_track(env, thiz, 0, "SelectAudio", index);
}

JNIEXPORT jint JNICALL JNI(nativeSelectSubtitle)(JNIEnv *env, jobject thiz, jint index)
{
	return select_track(env, thiz, 2, "SelectSubtitle", index);
}

JNIEXPORT jobject JNICALL JNI(nativeGetCurrentSelection)(JNIEnv *env, jobject thiz)
{
	jint sel[3] = { -1, -1, -1 };
	struct engine *e = begin(env, thiz);
	if (e)
		memcpy(sel, e->selection, sizeof(sel));
	end();
	jintArray a = (*env)->NewIntArray(env, 3);
	(*env)->SetIntArrayRegion(env, a, 0, 3, sel);
	return a;
}

JNIEXPORT jint JNICALL JNI(nativeCommitSelection)(JNIEnv *env, jobject thiz)
{
	return ERR_NONE;
}

/* Parameters */

JNIEXPORT jint JNICALL JNI(nativeSetParam)(JNIEnv *env, jobject thiz, jlong id, jobject value)
{
	jint rc = ERR_NONE;
	struct engine *e = begin(env, thiz);
	struct param *p = e ? find_param(e, id) : NULL;
	if (e && !p && (p = calloc(1, sizeof(*p)))) {
		p->id = id;
		p->next = e->params;
		e->params = p;
	}
	if (p)
		keep(env, &p->value, value);
	else
		rc = e ? ERR_UNKNOWN : ERR_UNINITIALIZE;
	end();
	return rc;
}

JNIEXPORT jobject JNICALL JNI(nativeGetParam)(JNIEnv *env, jobject thiz, jlong id, jobject p2)
{
	if (p2 && (*env)->IsInstanceOf(env, p2, (*env)->FindClass(env, "java/lang/String"))) {
		const char *name = (*env)->GetStringUTFChars(env, p2, NULL);
		int i = name_index(name);
		(*env)->ReleaseStringUTFChars(env, p2, name);
		struct engine *e = begin(env, thiz);
		jobject r = e && i >= 0 ? (*env)->NewLocalRef(env, e->named[i]) : NULL;
		end();
		return r;
	}
	switch (id) {
	case 20: { /* audio format: sample rate, channels, bits */
		jint f[3] = { 44100, 2, 16 };
		jintArray a = (*env)->NewIntArray(env, 3);
		(*env)->SetIntArrayRegion(env, a, 0, 3, f);
		return a;
	}
	case 69634: { /* PCM data: silence, as much as asked for */
		jsize n = p2 ? (*env)->GetArrayLength(env, p2) : 0;
		jbyte *buf = p2 ? (*env)->GetByteArrayElements(env, p2, NULL) : NULL;
		if (buf) {
			memset(buf, 0, n);
			(*env)->ReleaseByteArrayElements(env, p2, buf, 0);
		}
		return box_int(env, n);
	}
	case 69633: /* video data: none */
	case 88:    /* audio format id: PCM */
	case 23:
		return box_int(env, 0);
	case 69641: /* current position */
		return box_long(env, JNI(nativeGetPosition)(env, thiz));
	}
	struct engine *e = begin(env, thiz);
	struct param *p = e ? find_param(e, id) : NULL;
	jobject r = p ? (*env)->NewLocalRef(env, p->value) : NULL;
	end();
	return r;
}

JNIEXPORT jint JNICALL JNI(native_1Analytics_1Report)(JNIEnv *env, jobject thiz, jint sub_type,
	jobject p1, jobject p2, jobject p3)
{
	char name[32];
	snprintf(name, sizeof(name), "Analytics%d", (int)sub_type);
	return set_named(env, thiz, name, p1);
}

JNIEXPORT jint JNICALL JNI(nativeEnableAnalyticsExportEvent)(JNIEnv *env, jobject thiz)
{
	return ERR_NONE;
}

/* Dedicated setters: each keeps its argument under its own name. */

JNIEXPORT jint JNICALL JNI(nativeSetZoomMode)(JNIEnv *env, jobject thiz, jint mode, jintArray rect)
{
	return set_named(env, thiz, "SetZoomMode", box_int(env, mode));
}

JNIEXPORT jint JNICALL JNI(nativeEnableCardBoardVideo)(JNIEnv *env, jobject thiz, jboolean on)
{
	return set_named(env, thiz, "EnableCardBoardVideo", box_bool(env, on));
}

JNIEXPORT jint JNICALL JNI(nativeEnableSphericalVideo)(JNIEnv *env, jobject thiz, jboolean on)
{
	return set_named(env, thiz, "EnableSphericalVideo", box_bool(env, on));
}

JNIEXPORT jint JNICALL JNI(nativeEnableCubemapVideo)(JNIEnv *env, jobject thiz, jboolean on)
{
	return set_named(env, thiz, "EnableCubemapVideo", box_bool(env, on));
}

JNIEXPORT jint JNICALL JNI(nativeEnableSubtitle)(JNIEnv *env, jobject thiz, jboolean on)
{
	return set_named(env, thiz, "EnableSubtitle", box_bool(env, on));
}

JNIEXPORT jint JNICALL JNI(nativeSetPresentationDelay)(JNIEnv *env, jobject thiz, jint ms)
{
	return set_named(env, thiz, "SetPresentationDelay", box_int(env, ms));
}

JNIEXPORT jint JNICALL JNI(nativeSetSubtitleFontName)(JNIEnv *env, jobject thiz, jstring name)
{
	return set_named(env, thiz, "SetSubtitleFontName", name);
}

#define INT_SETTER(name) \
	JNIEXPORT jint JNICALL JNI(native##name)(JNIEnv *env, jobject thiz, jint v) \
	{ \
		return set_named(env, thiz, #name, box_int(env, v)); \
	}

INT_SETTER(SetSubtitleFontColor)
INT_SETTER(SetSubtitleFontSizeScale)
INT_SETTER(SetSubtitleFontOpacity)
INT_SETTER(SetSubtitleFontEdgeType)
INT_SETTER(SetSubtitleFontEdgeColor)
INT_SETTER(SetSubtitleFontEdgeOpacity)
INT_SETTER(SetSubtitleFontBackgroundColor)
INT_SETTER(SetSubtitleFontBackgroundOpacity)
INT_SETTER(SetSubtitleWindowBackgroundColor)
INT_SETTER(SetSubtitleWindowBackgroundOpacity)
