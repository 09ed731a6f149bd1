/*
 * Plays through one Android MediaPlayer that lasts as long as this object. play resets it, sets
 * the URL with the stored headers and prepares it asynchronously, and the prepared callback then
 * starts playback. Info, error and completion callbacks all become onPlayerEvent calls on the
 * player listener. The track methods map positions in per-type lists to MediaPlayer track indexes
 * taken from the last getTrackInfo. The VO listener setters and every caption-style setter only
 * log, because MediaPlayer offers nothing to apply them to.
 */
package com.qualelia.playerapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.TrackInfo;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.qualelia.client.SMLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays a URL with Android's MediaPlayer and reports its events to the player listener.
 */
public class NativePlayer extends BasePlayer {
	private static final String TAG = "@@@NativePlayer";
	private final Context mContext;
	/**
	 * Created once and reused across plays; play resets it instead of creating a new one.
	 */
	private final MediaPlayer mPlayer = new MediaPlayer();
	/**
	 * Passed to setDataSource at each play and to the thumbnail retriever, so a header set during
	 * playback applies from the next play or thumbnail.
	 */
	private final Map<String, String> mHeaders = new HashMap<>();
	private SurfaceHolder mHolder;
	/**
	 * Kept for getFrameScrubbingThumbnail, which opens the source again on its own.
	 */
	private String mUrl;
	/**
	 * Track info from the last tracks() call; the display getters index into it, so a query must
	 * have run since the source changed.
	 */
	private TrackInfo[] mTracks;
	/**
	 * Each list holds MediaPlayer track indexes, and a track argument is a position in that list.
	 * For example, tracks video, audio, audio, timed text give audio [1, 2] and captions [3], so
	 * audio track 1 has ID 2.
	 */
	private List<Integer> mAudioTracks = new ArrayList<>();
	private List<Integer> mCCTracks = new ArrayList<>();

	public NativePlayer(Context context) {
		mContext = context;
		// Playback starts only in this callback, once preparation finishes, because prepareAsync
		// in play returns before then.
		mPlayer.setOnPreparedListener(mp -> mp.start());
		mPlayer.setOnInfoListener((mp, what, extra) -> report(what, extra));
		// report returns true, which tells MediaPlayer the error is handled, so the completion
		// listener is not also called for it.
		mPlayer.setOnErrorListener((mp, what, extra) -> report(what, extra));
		// Completion has no MediaPlayer code of its own: it is reported as MEDIA_INFO_UNKNOWN.
		mPlayer.setOnCompletionListener(mp -> report(MediaPlayer.MEDIA_INFO_UNKNOWN, 0));
	}

	private boolean report(int what, int arg) {
		// Only what and the first extra value are passed on; the third argument is always 0 and
		// the object always null.
		if (mEventListener != null) mEventListener.onPlayerEvent(what, arg, 0, null);
		return true;
	}

	private void nothing(String what) {
		SMLog.i(TAG, "MediaPlayer has nothing to act on for " + what);
	}

	@Override
	public void play(String url, SurfaceView sv) {
		// Kept even when setDataSource fails below, so thumbnails use this URL in that case too.
		mUrl = url;
		// reset brings the player back to the idle state that setDataSource needs, whatever state
		// the previous play left it in.
		mPlayer.reset();
		try {
			mPlayer.setDataSource(mContext, Uri.parse(url), mHeaders);
		} catch (IOException e) {
			// On failure the player stays reset, with no display and no prepare, and nothing
			// reaches the player listener.
			SMLog.e(TAG, "setDataSource " + url + ": " + e);
			return;
		}
		setDisplay(sv);
		mPlayer.prepareAsync();
	}

	@Override
	public void pause() {
		mPlayer.pause();
	}

	@Override
	public void resume() {
		mPlayer.start();
	}

	@Override
	public void stop() {
		// Only stops; the reset in play lets the same player be used again.
		mPlayer.stop();
	}

	@Override
	public void seekTo(long position) {
		// The position is narrowed to the int milliseconds that MediaPlayer.seekTo takes.
		mPlayer.seekTo((int) position);
	}

	@Override
	public long getPosition() {
		return mPlayer.getCurrentPosition();
	}

	@Override
	public long getDuration() {
		return mPlayer.getDuration();
	}

	@Override
	public long getMinPosition() {
		// A plain MediaPlayer range runs from 0 to the duration.
		return 0;
	}

	@Override
	public long getMaxPosition() {
		return mPlayer.getDuration();
	}

	@Override
	public MediaPlayer getPlayer() {
		return mPlayer;
	}

	@Override
	public void setDisplay(SurfaceView sv) {
		// The holder is kept so that setDisplaySize can fix its size; that call does nothing
		// before a display is set.
		mHolder = sv.getHolder();
		mPlayer.setDisplay(mHolder);
	}

	@Override
	public void setDisplaySize(int width, int height) {
		if (mHolder != null) mHolder.setFixedSize(width, height);
	}

	@Override
	public void setHeader(String name, String value) {
		mHeaders.put(name, value);
	}

	@Override
	public void setCDNCookie(String key, String value, String expires, String path, String domain) {
		// Replaces any Cookie entry set earlier, whether through setHeader or here.
		mHeaders.put("Cookie", cookie(key, value, expires, path, domain));
	}

	/** The MediaPlayer indexes of the audio tracks, or of the closed-caption tracks. */
	private List<Integer> tracks(boolean cc) {
		// Also refreshes mTracks, which the display getters read.
		mTracks = mPlayer.getTrackInfo();
		List<Integer> ids = new ArrayList<>();
		for (int i = 0; i < mTracks.length; i++) {
			int t = mTracks[i].getTrackType();
			// Both timed-text and subtitle tracks count as closed captions.
			if (cc ? t == TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT || t == TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE
					: t == TrackInfo.MEDIA_TRACK_TYPE_AUDIO) ids.add(i);
		}
		return ids;
	}

	private int selectedCC() {
		// getSelectedTrack answers -1 when no track of that type is selected, so the larger value
		// is the selected caption track of either type, or -1 when none is selected.
		return Math.max(mPlayer.getSelectedTrack(TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT),
				mPlayer.getSelectedTrack(TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE));
	}

	@Override
	public void queryAudioTrack() {
		mAudioTracks = tracks(false);
	}

	@Override
	public int getAudioTrackSize() {
		return mAudioTracks.size();
	}

	@Override
	public int getAudioTrackID(int track) {
		// A position outside the last query's list throws IndexOutOfBoundsException.
		return mAudioTracks.get(track);
	}

	@Override
	public String getAudioTrackDisplay(int track) {
		return mTracks[mAudioTracks.get(track)].getLanguage();
	}

	@Override
	public void selectAudioTrack(int track) {
		mPlayer.selectTrack(mAudioTracks.get(track));
	}

	@Override
	public boolean getAudioTrackPlaying(int track) {
		return mPlayer.getSelectedTrack(TrackInfo.MEDIA_TRACK_TYPE_AUDIO) == mAudioTracks.get(track);
	}

	@Override
	public void queryCCTrack() {
		mCCTracks = tracks(true);
	}

	@Override
	public int getCCTrackSize() {
		return mCCTracks.size();
	}

	@Override
	public int getCCTrackID(int track) {
		return mCCTracks.get(track);
	}

	@Override
	public String getCCTrackDisplay(int track) {
		return mTracks[mCCTracks.get(track)].getLanguage();
	}

	@Override
	public boolean getCCTrackPlaying(int track) {
		return selectedCC() == mCCTracks.get(track);
	}

	@Override
	public void selectCCTrack(int track) {
		mPlayer.selectTrack(mCCTracks.get(track));
	}

	/** On selects the first closed-caption track; off deselects the one playing. */
	@Override
	public void enableClosedCaption(boolean on) {
		if (!on) {
			int sel = selectedCC();
			// Nothing is deselected when selectedCC gives -1.
			if (sel >= 0) mPlayer.deselectTrack(sel);
		} else {
			// Queries the tracks afresh instead of using mCCTracks, so this works before
			// queryCCTrack; it also refreshes mTracks.
			List<Integer> cc = tracks(true);
			if (!cc.isEmpty()) mPlayer.selectTrack(cc.get(0));
		}
	}

	/** A frame of the source at that time, saved as a JPEG in the cache directory; null on failure. */
	@Override
	public String getFrameScrubbingThumbnail(int ms) {
		// One file per millisecond value, e.g. 2500 gives thumb2500.jpg, and a second request for
		// the same time overwrites it.
		File f = new File(mContext.getCacheDir(), "thumb" + ms + ".jpg");
		try (MediaMetadataRetriever r = new MediaMetadataRetriever(); FileOutputStream out = new FileOutputStream(f)) {
			r.setDataSource(mUrl, mHeaders);
			// getFrameAtTime takes microseconds, hence ms * 1000L (2500 becomes 2,500,000); a null
			// frame throws at compress and ends in the catch like any other failure.
			r.getFrameAtTime(ms * 1000L).compress(Bitmap.CompressFormat.JPEG, 90, out);
			return f.getPath();
		} catch (Exception e) {
			SMLog.e(TAG, "thumbnail at " + ms + ": " + e);
			// Removes the file that the output stream created before the failure.
			f.delete();
			return null;
		}
	}

	/**
	 * This override and the ones below have no MediaPlayer counterpart and only log through
	 * nothing().
	 */
	@Override
	public void updateVideoAspectRatio(int w, int h) {
		nothing("aspect ratio");
	}

	@Override
	public void notifySurfaceChanged() {
		nothing("surface change");
	}

	@Override
	public void setPresentationDelay(int delay) {
		nothing("presentation delay");
	}

	@Override
	public void setVOEventListener(SMMediaPlayer.onVOEventListener l) {
		// Overrides the BasePlayer setter without storing the listener, so this player never holds
		// a VO event listener.
		nothing("VO event listener");
	}

	@Override
	public void setVOSyncEventListener(SMMediaPlayer.onVOSyncEventListener l) {
		nothing("VO sync event listener");
	}

	@Override
	public void selectClosedCaptionType(boolean defaultStyle) {
		nothing("caption style");
	}

	@Override
	public Object getClosedCaptionSettings() {
		nothing("caption style");
		// Null as the caption style, the value HLSPlayer also gives when the default style is
		// selected.
		return null;
	}

	@Override
	public void setSubtitleFontName(String name) {
		nothing("subtitle font name");
	}

	@Override
	public void setSubtitleFontColor(int color) {
		nothing("subtitle font colour");
	}

	@Override
	public void setSubtitleFontSize(float size) {
		nothing("subtitle font size");
	}

	@Override
	public void setSubtitleFontSizeScale(int scale) {
		nothing("subtitle font size scale");
	}

	@Override
	public void setSubtitleFontOpacity(int opacity) {
		nothing("subtitle font opacity");
	}

	@Override
	public void setSubtitleFontEdgeType(int type) {
		nothing("subtitle edge type");
	}

	@Override
	public void setSubtitleFontEdgeOpacity(int opacity) {
		nothing("subtitle edge opacity");
	}

	@Override
	public void setSubtitleFontEdgeColor(int color) {
		nothing("subtitle edge colour");
	}

	@Override
	public void setSubtitleBackgroundColor(int color) {
		nothing("subtitle background colour");
	}

	@Override
	public void setSubtitleBackgroundOpacity(int opacity) {
		nothing("subtitle background opacity");
	}

	@Override
	public void setSubtitleWindowColor(int color) {
		nothing("subtitle window colour");
	}

	@Override
	public void setSubtitleWindowOpacity(int opacity) {
		nothing("subtitle window opacity");
	}

	@Override
	public void setSubtitleTypeface(Typeface typeface) {
		nothing("subtitle typeface");
	}
}
