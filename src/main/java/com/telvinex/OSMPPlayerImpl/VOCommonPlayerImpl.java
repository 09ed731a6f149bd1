/*
 * Facade the app drives: each call goes to the native engine through mJNI, to the Java side
 * mJavaImpl, or to both in a fixed order. Calls that touch both run the engine first for pause,
 * stop and close, but the Java side first for start, destroy and seeking. Native results mostly
 * come back as raw ints, and the enum results are built through valueOf lookups. Engine events
 * come back in through onVOEventInternal and are handed on to the Java side.
 */
package com.telvinex.OSMPPlayerImpl;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOOSMPInitParam;
import com.telvinex.OSMPPlayer.VOOSMPOpenParam;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_ASPECT_RATIO;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_PLAYER_ENGINE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FLAG;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FORMAT;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_STATE;
import com.telvinex.OSMPUtils.voLog;
import com.telvinex.OSMPUtils.voOSHTTPHeader;

/**
 * The player: joins the engine's native calls (through VOCommonPlayerJNI) with its Java side
 * (VOCommonPlayerJavaImpl: view, audio render, subtitles, events).
 */
public class VOCommonPlayerImpl {
	private static final String TAG = "@@@VOCommonPlayerImpl";

	final VOCommonPlayerJNI mJNI;
	final VOCommonPlayerJavaImpl mJavaImpl;

	/**
	 * mJNI is built first because the Java side's constructor takes it; both are handed this
	 * player.
	 */
	public VOCommonPlayerImpl() {
		mJNI = new VOCommonPlayerJNI(this);
		mJavaImpl = new VOCommonPlayerJavaImpl(this, mJNI);
	}

	/**
	 * The native library is loaded from libPath before the init parameters are built, and the same
	 * path also goes into them; the engine is always VOME2.
	 */
	public VO_OSMP_RETURN_CODE init(Context ctx, String libPath) {
		voLog.i(TAG, "init, library path %s", libPath);
		VOCommonPlayerJNI.loadJNI(libPath);
		VOOSMPInitParam param = new VOOSMPInitParam();
		param.setContext(ctx);
		param.setLibraryPath(libPath);
		return mJavaImpl.init(VO_OSMP_PLAYER_ENGINE.VO_OSMP_VOME2_PLAYER, param);
	}

	public VO_OSMP_RETURN_CODE setOnEventListener(VOCommonPlayerListener l) {
		return mJavaImpl.setOnEventListener(l);
	}

	public int setView(View v) {
		return mJavaImpl.setView(v);
	}

	public int setViewSize(int w, int h) {
		return mJavaImpl.setViewSize(w, h);
	}

	public VO_OSMP_RETURN_CODE open(String url, VO_OSMP_SRC_FLAG flag, VO_OSMP_SRC_FORMAT fmt, VOOSMPOpenParam p) {
		return mJavaImpl.open(url, flag, fmt, p);
	}

	public int start() {
		// Native start runs only when the Java side answered 0; otherwise the Java code is
		// returned and the engine is not started.
		int rc = mJavaImpl.start();
		return rc != 0 ? rc : mJNI.nativeStart();
	}

	public int pause() {
		// The engine pauses first and its code is returned; the Java side is paused afterwards
		// whatever the engine answered.
		int rc = mJNI.nativePause();
		mJavaImpl.pause();
		return rc;
	}

	public int stop() {
		// Same order as pause: engine first, the Java side always after, the engine's code
		// returned.
		int rc = mJNI.nativeStop();
		mJavaImpl.stop();
		return rc;
	}

	public int close() {
		int rc = mJNI.nativeClose();
		mJavaImpl.close();
		return rc;
	}

	public VO_OSMP_RETURN_CODE destroy() {
		// Reverse order: the Java side is torn down first and its code is returned, then the JNI
		// side is destroyed.
		VO_OSMP_RETURN_CODE rc = mJavaImpl.destroy();
		mJNI.destroy();
		return rc;
	}

	public long setPosition(long ms) {
		// The Java side gets the position narrowed to int, so values above Integer.MAX_VALUE ms
		// wrap, while the engine gets the full long and its answer is returned.
		mJavaImpl.seek((int) ms);
		return mJNI.nativeSetPosition(ms);
	}

	public long getPosition() {
		return mJNI.nativeGetPosition();
	}

	public long getDuration() {
		return mJNI.nativeGetDuration();
	}

	public long getMinPosition() {
		return mJNI.nativeGetMinPosition();
	}

	public long getMaxPosition() {
		return mJNI.nativeGetMaxPosition();
	}

	public VO_OSMP_STATE getPlayerState() {
		// A native state number the enum does not name maps to VO_OSMP_STATE_MAX through valueOf.
		return VO_OSMP_STATE.valueOf(mJNI.nativeGetPlayerState());
	}

	public int getAudioCount() {
		return mJNI.nativeGetAudioCount();
	}

	public Object getAudioProperty(int i) {
		return mJNI.nativeGetAudioProperty(i);
	}

	public int selectAudio(int i) {
		return mJNI.nativeSelectAudio(i);
	}

	public int getSubtitleCount() {
		return mJNI.nativeGetSubtitleCount();
	}

	public Object getSubtitleProperty(int i) {
		return mJNI.nativeGetSubtitleProperty(i);
	}

	public int selectSubtitle(int i) {
		return mJNI.nativeSelectSubtitle(i);
	}

	/** The selected {audio, video, subtitle} indexes, -1 for none. */
	public int[] getCurrentSelection() {
		// The native answer is cast to int[], so any other object type throws ClassCastException.
		return (int[]) mJNI.nativeGetCurrentSelection();
	}

	public int commitSelection() {
		return mJNI.nativeCommitSelection();
	}

	public int enableSubtitle(boolean on) {
		return mJNI.nativeEnableSubtitle(on);
	}

	public int setSubtitleFontName(String name) {
		return mJNI.nativeSetSubtitleFontName(name);
	}

	public int setSubtitleFontColor(int color) {
		return mJNI.nativeSetSubtitleFontColor(color);
	}

	public int setSubtitleFontSizeScale(int percent) {
		return mJNI.nativeSetSubtitleFontSizeScale(percent);
	}

	public int setSubtitleFontOpacity(int opacity) {
		return mJNI.nativeSetSubtitleFontOpacity(opacity);
	}

	public int setSubtitleFontEdgeType(int type) {
		return mJNI.nativeSetSubtitleFontEdgeType(type);
	}

	public int setSubtitleFontEdgeColor(int color) {
		return mJNI.nativeSetSubtitleFontEdgeColor(color);
	}

	public int setSubtitleFontEdgeOpacity(int opacity) {
		return mJNI.nativeSetSubtitleFontEdgeOpacity(opacity);
	}

	public int setSubtitleFontBackgroundColor(int color) {
		return mJNI.nativeSetSubtitleFontBackgroundColor(color);
	}

	public int setSubtitleFontBackgroundOpacity(int opacity) {
		return mJNI.nativeSetSubtitleFontBackgroundOpacity(opacity);
	}

	public int setSubtitleWindowBackgroundColor(int color) {
		return mJNI.nativeSetSubtitleWindowBackgroundColor(color);
	}

	public int setSubtitleWindowBackgroundOpacity(int opacity) {
		return mJNI.nativeSetSubtitleWindowBackgroundOpacity(opacity);
	}

	/** Back to the engine's own subtitle style. */
	public VO_OSMP_RETURN_CODE resetSubtitleParameter() {
		// The Java-side subtitle settings are reset before the engine's, and a native code the
		// enum does not name becomes VO_OSMP_ERR_UNKNOWN.
		mJavaImpl.resetSubtitleParameter();
		return VO_OSMP_RETURN_CODE.valueOf(mJNI.nativeResetSubtitleParameter());
	}

	public int setSubtitleTypeface(Typeface tf) {
		return mJavaImpl.setSubtitleTypeface(tf);
	}

	public VO_OSMP_RETURN_CODE setHTTPHeader(String name, String value) {
		// The name and value are wrapped in a voOSHTTPHeader and set through the Java side's
		// generic parameter call.
		return mJavaImpl.setParameter(50331674, new voOSHTTPHeader(name, value));
	}

	public int setPresentationDelay(int ms) {
		return mJNI.nativeSetPresentationDelay(ms);
	}

	public int setVideoAspectRatio(VO_OSMP_ASPECT_RATIO ar) {
		return mJavaImpl.setVideoAspectRatio(ar);
	}

	public VO_OSMP_RETURN_CODE setSurfaceChangeFinished() {
		return mJavaImpl.setSurfaceChangeFinished();
	}

	public String getFrameScrubbingThumbnail(int ms) {
		return mJavaImpl.getFrameScrubbingThumbnail(ms);
	}

	public void onVOEventInternal(int id, long p1, long p2, Object obj) {
		// Events are passed on unchanged to the Java side, which also received the listener from
		// setOnEventListener.
		mJavaImpl.onVOEventInternal(id, p1, p2, obj);
	}
}
