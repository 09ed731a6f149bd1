/*
 * Drives a VOCommonPlayerImpl engine for playback. For each URL, play builds and initialises a new
 * engine, replays the stored HTTP headers into it, opens the source asynchronously and starts it,
 * and stop tears that engine down. The mInited flag records whether the current engine is live, so
 * stop and setHeader only touch an initialised one. Engine callbacks reach one listener object
 * that fans them out to the listeners held by BasePlayer. Track, caption and subtitle-style calls
 * go straight to the engine, and the audio and caption counts are cached by the query methods.
 */
package com.qualelia.playerapi;

import android.content.Context;
import android.graphics.Typeface;
import android.view.SurfaceView;
import android.view.accessibility.CaptioningManager;

import com.qualelia.client.SMLog;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOOSMPOpenParam;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_ASPECT_RATIO;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_DECODER_TYPE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FLAG;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FORMAT;
import com.telvinex.OSMPPlayerImpl.VOCommonPlayerImpl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plays a stream on the engine (VOCommonPlayerImpl) and forwards its events to the listeners.
 */
public class HLSPlayer extends BasePlayer {
	private static final String TAG = "@@@HLSPlayer";
	private final Context mContext;
	/**
	 * Constructed here but not initialised; play swaps in a fresh engine and initialises that one,
	 * so this first object never has init called.
	 */
	private VOCommonPlayerImpl mPlayer = new VOCommonPlayerImpl();
	/**
	 * Insertion-ordered, so play resends headers in the order they were first set; putting an
	 * existing name again replaces its value but keeps its place.
	 */
	private final Map<String, String> mHeaders = new LinkedHashMap<>();
	/**
	 * True from the init in play until the teardown in stop; it lets stop skip an engine that is
	 * not live and lets setHeader push to one that is.
	 */
	private boolean mInited;
	private int mAudioCount;
	private int mCCCount;
	/**
	 * Held only so getClosedCaptionSettings can return it; it is null before any style is chosen
	 * and after the default style is selected.
	 */
	private CaptioningManager.CaptionStyle mCCStyle;

	/**
	 * One listener object is shared by every engine that play creates, so events keep reaching
	 * BasePlayer's listeners across restarts.
	 */
	private final VOCommonPlayerListener mListener = new VOCommonPlayerListener() {
		@Override
		public VO_OSMP_RETURN_CODE onVOEvent(VO_OSMP_CB_EVENT_ID id, int p1, int p2, Object obj) {
			// The generic listener gets the numeric event id. The return code the engine sees
			// comes only from the VO listener, converted from its int through valueOf, and is
			// VO_OSMP_ERR_NONE when that listener is not set.
			if (mEventListener != null) mEventListener.onPlayerEvent(id.getValue(), p1, p2, obj);
			return mVOEventListener == null ? VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE
					: VO_OSMP_RETURN_CODE.valueOf(mVOEventListener.onVOEvent(id, p1, p2, obj));
		}

		@Override
		public VO_OSMP_RETURN_CODE onVOSyncEvent(VO_OSMP_CB_SYNC_EVENT_ID id, int p1, int p2, Object obj) {
			// Sync events go only to the VO sync listener; with none set, the engine gets
			// VO_OSMP_ERR_NONE back.
			return mVOSyncEventListener == null ? VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE
					: VO_OSMP_RETURN_CODE.valueOf(mVOSyncEventListener.onVOSyncEvent(id, p1, p2, obj));
		}
	};

	public HLSPlayer(Context context) {
		mContext = context;
	}

	/**
	 * Stops what plays, then plays on a fresh engine. Headers given before this are sent once the
	 * engine is up, before the open.
	 */
	@Override
	public void play(String url, SurfaceView sv) {
		// Releases the previous engine first; on the first call mInited is false and this returns
		// at once.
		stop();
		mPlayer = new VOCommonPlayerImpl();
		// The engine is initialised with the app's own native library directory as its library
		// path.
		mPlayer.init(mContext, mContext.getApplicationInfo().nativeLibraryDir);
		// Set right after init, so a later stop or setHeader treats this engine as live whatever
		// the open below returns.
		mInited = true;
		mPlayer.setOnEventListener(mListener);
		mPlayer.setView(sv);
		// Headers stored earlier, including a cookie from setCDNCookie, are handed to the new
		// engine here, before open is called.
		for (Map.Entry<String, String> h : mHeaders.entrySet()) {
			mPlayer.setHTTPHeader(h.getKey(), h.getValue());
		}
		VOOSMPOpenParam param = new VOOSMPOpenParam();
		// Both bits are ORed into one mask that asks for software decoding of video and audio.
		param.setDecoderType(VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW.getValue() | VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW.getValue());
		// The open is requested as asynchronous; its return code is only logged, and start is
		// called whatever it is.
		VO_OSMP_RETURN_CODE rc = mPlayer.open(url, VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_ASYNC, VO_OSMP_SRC_FORMAT.VO_OSMP_SRC_AUTO_DETECT, param);
		SMLog.i(TAG, "open " + url + ": " + rc);
		mPlayer.start();
	}

	@Override
	public void pause() {
		mPlayer.pause();
	}

	@Override
	public void resume() {
		mPlayer.start();
	}

	/** Ends the playback and releases the engine. */
	@Override
	public void stop() {
		// Returning here keeps a repeated stop, or a stop before any play, from calling stop,
		// close and destroy on an engine that is not live.
		if (!mInited) {
			return;
		}
		// The teardown order is stop, close, destroy, and the flag is cleared only after all
		// three.
		mPlayer.stop();
		mPlayer.close();
		mPlayer.destroy();
		mInited = false;
	}

	@Override
	public void seekTo(long position) {
		mPlayer.setPosition(position);
	}

	@Override
	public long getPosition() {
		return mPlayer.getPosition();
	}

	@Override
	public long getDuration() {
		return mPlayer.getDuration();
	}

	@Override
	public long getMinPosition() {
		return mPlayer.getMinPosition();
	}

	@Override
	public long getMaxPosition() {
		return mPlayer.getMaxPosition();
	}

	@Override
	public void setDisplay(SurfaceView sv) {
		mPlayer.setView(sv);
	}

	@Override
	public void setDisplaySize(int width, int height) {
		mPlayer.setViewSize(width, height);
	}

	@Override
	public void notifySurfaceChanged() {
		mPlayer.setSurfaceChangeFinished();
	}

	@Override
	public void setPresentationDelay(int delay) {
		mPlayer.setPresentationDelay(delay);
	}

	@Override
	public String getFrameScrubbingThumbnail(int ms) {
		return mPlayer.getFrameScrubbingThumbnail(ms);
	}

	@Override
	public VOCommonPlayerImpl getPlayer() {
		return mPlayer;
	}

	@Override
	public void setHeader(String name, String value) {
		// Stored so the next play resends it, and also handed to a live engine right away.
		mHeaders.put(name, value);
		if (mInited) mPlayer.setHTTPHeader(name, value);
	}

	@Override
	public void setCDNCookie(String key, String value, String expires, String path, String domain) {
		// Goes through setHeader, so a new cookie replaces the stored Cookie header instead of
		// adding a second one.
		setHeader("Cookie", cookie(key, value, expires, path, domain));
	}

	@Override
	public void queryAudioTrack() {
		// The count is cached: getAudioTrackSize returns 0 until this runs, and keeps the old
		// count after the stream changes until it runs again.
		mAudioCount = mPlayer.getAudioCount();
	}

	@Override
	public int getAudioTrackSize() {
		return mAudioCount;
	}

	@Override
	public int getAudioTrackID(int track) {
		// The engine's track indexes are the positions themselves, so the ID equals the argument.
		return track;
	}

	@Override
	public String getAudioTrackDisplay(int track) {
		// String.valueOf turns a null property into the text "null" instead of throwing.
		return String.valueOf(mPlayer.getAudioProperty(track));
	}

	@Override
	public boolean getAudioTrackPlaying(int track) {
		// Compares entry 0 of the engine's current selection array; the caption check below uses
		// entry 2.
		return mPlayer.getCurrentSelection()[0] == track;
	}

	@Override
	public void selectAudioTrack(int track) {
		mPlayer.selectAudio(track);
		// The selection is committed straight away, so each call switches one track by itself.
		mPlayer.commitSelection();
	}

	@Override
	public void queryCCTrack() {
		// Cached in the same way as the audio count and read by getCCTrackSize.
		mCCCount = mPlayer.getSubtitleCount();
	}

	@Override
	public int getCCTrackSize() {
		return mCCCount;
	}

	@Override
	public int getCCTrackID(int track) {
		return track;
	}

	@Override
	public String getCCTrackDisplay(int track) {
		return String.valueOf(mPlayer.getSubtitleProperty(track));
	}

	@Override
	public boolean getCCTrackPlaying(int track) {
		return mPlayer.getCurrentSelection()[2] == track;
	}

	@Override
	public void enableClosedCaption(boolean on) {
		mPlayer.enableSubtitle(on);
	}

	@Override
	public void selectCCTrack(int track) {
		mPlayer.selectSubtitle(track);
		mPlayer.commitSelection();
	}

	/** Applies the system caption style, or with the default style goes back to the engine's own. */
	@Override
	public void selectClosedCaptionType(boolean defaultStyle) {
		if (defaultStyle) {
			mCCStyle = null;
			mPlayer.resetSubtitleParameter();
			return;
		}
		// The user's caption style is read from the system captioning service on each call, so a
		// change in system settings is picked up the next time this runs.
		CaptioningManager cm = (CaptioningManager) mContext.getSystemService(Context.CAPTIONING_SERVICE);
		mCCStyle = cm.getUserStyle();
		mPlayer.setSubtitleFontColor(mCCStyle.foregroundColor);
		mPlayer.setSubtitleFontBackgroundColor(mCCStyle.backgroundColor);
		mPlayer.setSubtitleFontEdgeType(mCCStyle.edgeType);
		mPlayer.setSubtitleFontEdgeColor(mCCStyle.edgeColor);
		mPlayer.setSubtitleWindowBackgroundColor(mCCStyle.windowColor);
		mPlayer.setSubtitleTypeface(mCCStyle.getTypeface());
		// The system font scale is a float multiplier, turned into a percentage by the
		// multiplication and the cast; e.g. 1.5 becomes 150.
		mPlayer.setSubtitleFontSizeScale((int) (cm.getFontScale() * 100));
	}

	/** The system CaptionStyle in use, or null with the default style. */

	@Override
	public Object getClosedCaptionSettings() {
		return mCCStyle;
	}

	@Override
	public void updateVideoAspectRatio(int w, int h) {
		// Starts from the original ratio and picks a named one only on an exact integer match. For
		// example, 1920x1080 gives 1920*9 = 17280 = 1080*16, so 16:9. By contrast, 1280x534
		// matches nothing and stays original.
		VO_OSMP_ASPECT_RATIO ar = VO_OSMP_ASPECT_RATIO.VO_OSMP_RATIO_ORIGINAL;
		if (w == h) ar = VO_OSMP_ASPECT_RATIO.VO_OSMP_RATIO_11;
		else if (w * 3 == h * 4) ar = VO_OSMP_ASPECT_RATIO.VO_OSMP_RATIO_43;
		else if (w * 9 == h * 16) ar = VO_OSMP_ASPECT_RATIO.VO_OSMP_RATIO_169;
		else if (w == h * 2) ar = VO_OSMP_ASPECT_RATIO.VO_OSMP_RATIO_21;
		mPlayer.setVideoAspectRatio(ar);
	}

	@Override
	public void setSubtitleFontName(String name) {
		mPlayer.setSubtitleFontName(name);
	}

	@Override
	public void setSubtitleFontColor(int color) {
		mPlayer.setSubtitleFontColor(color);
	}

	@Override
	public void setSubtitleFontSize(float size) {
		// The size is taken as a scale and rounded to a percentage, e.g. 1.25 becomes 125, the
		// unit setSubtitleFontSizeScale takes.
		mPlayer.setSubtitleFontSizeScale(Math.round(size * 100));
	}

	@Override
	public void setSubtitleFontSizeScale(int scale) {
		mPlayer.setSubtitleFontSizeScale(scale);
	}

	@Override
	public void setSubtitleFontOpacity(int opacity) {
		mPlayer.setSubtitleFontOpacity(opacity);
	}

	@Override
	public void setSubtitleFontEdgeType(int type) {
		mPlayer.setSubtitleFontEdgeType(type);
	}

	@Override
	public void setSubtitleFontEdgeOpacity(int opacity) {
		mPlayer.setSubtitleFontEdgeOpacity(opacity);
	}

	@Override
	public void setSubtitleFontEdgeColor(int color) {
		mPlayer.setSubtitleFontEdgeColor(color);
	}

	@Override
	public void setSubtitleBackgroundColor(int color) {
		// Background colour and opacity map to the engine's font-background settings; the window
		// setters below map to window-background.
		mPlayer.setSubtitleFontBackgroundColor(color);
	}

	@Override
	public void setSubtitleBackgroundOpacity(int opacity) {
		mPlayer.setSubtitleFontBackgroundOpacity(opacity);
	}

	@Override
	public void setSubtitleWindowColor(int color) {
		mPlayer.setSubtitleWindowBackgroundColor(color);
	}

	@Override
	public void setSubtitleWindowOpacity(int opacity) {
		mPlayer.setSubtitleWindowBackgroundOpacity(opacity);
	}

	@Override
	public void setSubtitleTypeface(Typeface typeface) {
		mPlayer.setSubtitleTypeface(typeface);
	}
}
