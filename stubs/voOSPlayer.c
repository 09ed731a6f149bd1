/*
 * Stand-in for the native media engine library "voOSPlayer", the one that
 * com.telvinex.OSMPPlayerImpl.VOCommonPlayerJNI binds to. The real engine
 * fetches, demuxes and decodes media. This one fetches and decodes nothing:
 * it keeps what it is told (URL, view, play state, position, track selection,
 * parameters) and answers from that. When the URL it opens is a local file (a
 * file: URL or a plain path), it reads that one file as an HLS playlist and
 * follows no URL in it: its #EXT-X-MEDIA audio and subtitle tracks, and, when
 * the playlist is finished (#EXT-X-ENDLIST), the sum of its #EXTINF durations.
 *
 * Only the natives that the Java side calls are here. The engine lives in a
 * struct whose address is kept in the Java field nativeContext_ (0 = none).
 * One mutex guards it, because the Java side calls in from more than one thread.
 * "Open finished" and "seek complete" are reported through osmpCallBack
 * synchronously, on the caller's thread, after the lock is released.
 */
#include <ctype.h>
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

/*
 * Names under which dedicated setters and analytics reports keep their values.
 * The first SUBTITLE_STYLE_COUNT are the subtitle style.
 */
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
#define SUBTITLE_STYLE_COUNT 11

struct param {
	jlong id;
	jobject value; /* global ref */
	struct param *next;
};

struct tracks {
	int count;
	char **names;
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
	struct tracks audio, subtitles; /* from the opened playlist */
	jlong duration; /* ms of a finished playlist, else 0 */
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

/* The local playlist */

static void add_track(struct tracks *t, const char *name)
{
	char **names = realloc(t->names, (t->count + 1) * sizeof(*names));
	if (!names)
		return;
	t->names = names;
	t->names[t->count++] = strdup(name);
}

static void forget_tracks(struct tracks *t)
{
	for (int i = 0; i < t->count; i++)
		free(t->names[i]);
	free(t->names);
	t->names = NULL;
	t->count = 0;
}

static void forget_playlist(struct engine *e)
{
	forget_tracks(&e->audio);
	forget_tracks(&e->subtitles);
	e->duration = 0;
}

/* Copies the value of attribute key in an HLS attribute list into out, without quotes. */
static int attribute(const char *list, const char *key, char *out, size_t size)
{
	const char *p = list;
	while (*p) {
		const char *eq = strchr(p, '=');
		if (!eq)
			return 0;
		int match = (size_t)(eq - p) == strlen(key) && strncmp(p, key, eq - p) == 0;
		int quoted = eq[1] == '"';
		const char *v = eq + 1 + quoted;
		const char *end = v + strcspn(v, quoted ? "\"" : ",");
		if (match) {
			size_t n = (size_t)(end - v) < size - 1 ? (size_t)(end - v) : size - 1;
			memcpy(out, v, n);
			out[n] = 0;
			return 1;
		}
		p = end + (*end == '"');
		p += (*p == ',');
	}
	return 0;
}

/* The file that a file: URL (percent escapes decoded) or a plain path names; NULL for other URLs. */
static const char *local_path(const char *url, char *buf, size_t size)
{
	if (strncmp(url, "file:", 5) != 0)
		return strstr(url, "://") ? NULL : url;
	url += strncmp(url, "file://", 7) == 0 ? 7 : 5;
	size_t n = 0;
	for (; *url && n < size - 1; url++) {
		if (url[0] == '%' && isxdigit((unsigned char)url[1]) && isxdigit((unsigned char)url[2])) {
			char hex[3] = { url[1], url[2], 0 };
			buf[n++] = (char)strtol(hex, NULL, 16);
			url += 2;
		} else {
			buf[n++] = *url;
		}
	}
	buf[n] = 0;
	return buf;
}

/* An #EXTINF duration ("9.009,") in microseconds, read without the locale's decimal point. */
static jlong extinf_us(const char *s)
{
	jlong us = 0, scale = 1000000;
	for (; isdigit((unsigned char)*s); s++)
		us = us * 10 + (*s - '0');
	us *= scale;
	if (*s == '.')
		for (s++; isdigit((unsigned char)*s) && scale > 1; s++)
			us += (*s - '0') * (scale /= 10);
	return us;
}

/* Reads the tracks, and the duration of a finished stream, from a local playlist. */
static void read_playlist(struct engine *e, const char *url)
{
	char path[4096];
	const char *file = local_path(url, path, sizeof(path));
	FILE *f = file ? fopen(file, "r") : NULL;
	if (!f)
		return;
	char *line = NULL;
	size_t cap = 0;
	jlong us = 0;
	int ended = 0;
	while (getline(&line, &cap, f) != -1) {
		line[strcspn(line, "\r\n")] = 0;
		char type[32], name[256] = "";
		if (strncmp(line, "#EXT-X-MEDIA:", 13) == 0 && attribute(line + 13, "TYPE", type, sizeof(type))) {
			attribute(line + 13, "NAME", name, sizeof(name));
			if (strcmp(type, "AUDIO") == 0)
				add_track(&e->audio, name);
			else if (strcmp(type, "SUBTITLES") == 0 || strcmp(type, "CLOSED-CAPTIONS") == 0)
				add_track(&e->subtitles, name);
		} else if (strncmp(line, "#EXTINF:", 8) == 0) {
			us += extinf_us(line + 8);
		} else if (strcmp(line, "#EXT-X-ENDLIST") == 0) {
			ended = 1;
		}
	}
	free(line);
	fclose(f);
	e->duration = ended ? (us + 500) / 1000 : 0;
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
		forget_playlist(e);
		free(e);
		(*env)->SetLongField(env, thiz, context_field(env, thiz), 0);
	}
	end();
	return ERR_NONE;
}

JNIEXPORT jint JNICALL JNI(nativeOpen)(JNIEnv *env, jobject thiz, jstring url, jint flag,
	jint format, jobject open_param, jobject surface)
{
	const char *chars = url ? (*env)->GetStringUTFChars(env, url, NULL) : NULL;
	struct engine *e = begin(env, thiz);
	if (e) {
		keep(env, &e->url, url);
		e->state = STOPPED;
		set_position(e, 0);
		forget_playlist(e);
		if (chars)
			read_playlist(e, chars);
	}
	end();
	if (chars)
		(*env)->ReleaseStringUTFChars(env, url, chars);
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
		forget_playlist(e);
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

/*
 * Duration and tracks come from the local playlist that was opened; any other
 * source has none. The seekable window of a finished playlist is 0 to its duration.
 */

static jlong duration_of(JNIEnv *env, jobject thiz)
{
	struct engine *e = begin(env, thiz);
	jlong duration = e ? e->duration : 0;
	end();
	return duration;
}

JNIEXPORT jlong JNICALL JNI(nativeGetDuration)(JNIEnv *env, jobject thiz)
{
	return duration_of(env, thiz);
}

JNIEXPORT jlong JNICALL JNI(nativeGetMinPosition)(JNIEnv *env, jobject thiz)
{
	return 0;
}

JNIEXPORT jlong JNICALL JNI(nativeGetMaxPosition)(JNIEnv *env, jobject thiz)
{
	return duration_of(env, thiz);
}

static jint track_count(JNIEnv *env, jobject thiz, int subtitles)
{
	struct engine *e = begin(env, thiz);
	jint count = e ? (subtitles ? e->subtitles.count : e->audio.count) : 0;
	end();
	return count;
}

/* The track's NAME, or NULL for an index out of range. */
static jobject track_name(JNIEnv *env, jobject thiz, int subtitles, jint index)
{
	struct engine *e = begin(env, thiz);
	struct tracks *t = e ? (subtitles ? &e->subtitles : &e->audio) : NULL;
	jobject name = t && index >= 0 && index < t->count ? (*env)->NewStringUTF(env, t->names[index]) : NULL;
	end();
	return name;
}

JNIEXPORT jint JNICALL JNI(nativeGetAudioCount)(JNIEnv *env, jobject thiz)
{
	return track_count(env, thiz, 0);
}

JNIEXPORT jint JNICALL JNI(nativeGetSubtitleCount)(JNIEnv *env, jobject thiz)
{
	return track_count(env, thiz, 1);
}

JNIEXPORT jobject JNICALL JNI(nativeGetAudioProperty)(JNIEnv *env, jobject thiz, jint index)
{
	return track_name(env, thiz, 0, index);
}

JNIEXPORT jobject JNICALL JNI(nativeGetSubtitleProperty)(JNIEnv *env, jobject thiz, jint index)
{
	return track_name(env, thiz, 1, index);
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

/* Forgets the subtitle style, back to the engine's own. */
JNIEXPORT jint JNICALL JNI(nativeResetSubtitleParameter)(JNIEnv *env, jobject thiz)
{
	struct engine *e = begin(env, thiz);
	for (int i = 0; e && i < SUBTITLE_STYLE_COUNT; i++)
		keep(env, &e->named[i], NULL);
	end();
	return e ? ERR_NONE : ERR_UNINITIALIZE;
}
