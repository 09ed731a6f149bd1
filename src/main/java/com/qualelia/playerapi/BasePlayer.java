/*
 * Defines the playback calls that SMMediaPlayer makes on either player, and holds the three
 * listeners a concrete player reports its events to. Subclasses read the protected listener fields
 * when their engine calls back. They share the cookie helper to build the header value for
 * setCDNCookie. In both players the track calls work as a query followed by reads: the query
 * stores a count or list, and the size, ID, display and playing calls are answered from it or
 * against it.
 */
package com.qualelia.playerapi;

import android.graphics.Typeface;
import android.view.SurfaceView;

/**
 * What SMMediaPlayer asks of a player, and the listeners both players report to.
 */
public abstract class BasePlayer {
	/**
	 * Set by the setters below and read on each engine event; a null field means that listener is
	 * skipped.
	 */
	protected SMMediaPlayer.onPlayerEventListener mEventListener;
	protected SMMediaPlayer.onVOEventListener mVOEventListener;
	protected SMMediaPlayer.onVOSyncEventListener mVOSyncEventListener;

	/**
	 * A later call replaces the earlier listener, since only one listener of each kind is held.
	 */
	public void setEventListener(SMMediaPlayer.onPlayerEventListener l) {
		mEventListener = l;
	}

	public void setVOEventListener(SMMediaPlayer.onVOEventListener l) {
		mVOEventListener = l;
	}

	public void setVOSyncEventListener(SMMediaPlayer.onVOSyncEventListener l) {
		mVOSyncEventListener = l;
	}

	/** The value of a "Cookie" header: key=value, then each attribute that is given. */
	protected static String cookie(String key, String value, String expires, String path, String domain) {
		// Attributes are appended in the fixed order Expires, Path, Domain, and each only when it
		// is non-null; e.g. key "id", value "42", path "/" and the rest null give "id=42; Path=/".
		StringBuilder sb = new StringBuilder(key).append('=').append(value);
		if (expires != null) sb.append("; Expires=").append(expires);
		if (path != null) sb.append("; Path=").append(path);
		if (domain != null) sb.append("; Domain=").append(domain);
		return sb.toString();
	}

	public abstract void play(String url, SurfaceView sv);
	public abstract void pause();
	public abstract void resume();
	public abstract void stop();
	public abstract void setDisplaySize(int width, int height);
	public abstract void setDisplay(SurfaceView sv);
	public abstract void seekTo(long position);
	public abstract void enableClosedCaption(boolean on);
	public abstract long getPosition();
	public abstract long getDuration();
	public abstract long getMinPosition();
	public abstract long getMaxPosition();
	public abstract String getFrameScrubbingThumbnail(int ms);
	public abstract void setCDNCookie(String key, String value, String expires, String path, String domain);
	public abstract void setHeader(String name, String value);
	/**
	 * In both players the size getter returns what the last query stored, so queryAudioTrack comes
	 * first; a track argument is a position from 0 up to that size.
	 */
	public abstract void queryAudioTrack();
	public abstract int getAudioTrackSize();
	public abstract int getAudioTrackID(int track);
	public abstract String getAudioTrackDisplay(int track);
	public abstract boolean getAudioTrackPlaying(int track);
	public abstract void selectAudioTrack(int track);
	/**
	 * The closed-caption calls follow the same query-then-read order as the audio ones.
	 */
	public abstract void queryCCTrack();
	public abstract int getCCTrackSize();
	public abstract int getCCTrackID(int track);
	public abstract String getCCTrackDisplay(int track);
	public abstract boolean getCCTrackPlaying(int track);
	public abstract void selectCCTrack(int track);
	public abstract void selectClosedCaptionType(boolean defaultStyle);
	public abstract Object getClosedCaptionSettings();
	public abstract void updateVideoAspectRatio(int w, int h);
	public abstract void notifySurfaceChanged();
	/**
	 * Typed Object here so each subclass can narrow it, to a VOCommonPlayerImpl or a MediaPlayer.
	 */
	public abstract Object getPlayer();
	public abstract void setSubtitleFontName(String name);
	public abstract void setSubtitleFontColor(int color);
	public abstract void setSubtitleFontSize(float size);
	public abstract void setSubtitleFontSizeScale(int scale);
	public abstract void setSubtitleFontOpacity(int opacity);
	public abstract void setSubtitleFontEdgeType(int type);
	public abstract void setSubtitleFontEdgeOpacity(int opacity);
	public abstract void setSubtitleFontEdgeColor(int color);
	public abstract void setSubtitleBackgroundColor(int color);
	public abstract void setSubtitleBackgroundOpacity(int opacity);
	public abstract void setSubtitleWindowColor(int color);
	public abstract void setSubtitleWindowOpacity(int opacity);
	public abstract void setSubtitleTypeface(Typeface typeface);
	public abstract void setPresentationDelay(int delay);
}
