/*
 * Wraps one of two playback back ends behind a single API. The constructor picks the back end
 * once, from the URL text: a URL whose lowercase form contains ".mp4" gets a NativePlayer, and any
 * other URL gets an HLSPlayer. The choice is kept in mPlayer, and every public method after that
 * passes its arguments and result straight through to it. play checks each URL against that
 * choice, so an instance stays tied to one kind of stream, and a different kind needs a new
 * instance. The three nested listener interfaces are how callers receive events; each is
 * registered through its own setter, which hands it to the back end.
 */
package com.qualelia.playerapi;

import android.content.Context;
import android.graphics.Typeface;
import android.view.SurfaceView;

import com.qualelia.client.SMLog;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.EventListener;

/**
 * Provides functionality to control the native media player
 */
public class SMMediaPlayer {
	
	/**
	 * interface for player events
	 */
	public interface onPlayerEventListener extends EventListener {
		/**
		 * Registered through setEventListener; this class passes the four values on from the
		 * selected back end without changing them.
		 */
		public void onPlayerEvent(int what, int arg1, int arg2, Object obj);
	}
	
	/**
	 * Registered through setVOEventListener; unlike onPlayerEvent, it returns an int to whatever
	 * invokes it.
	 */
	public interface onVOEventListener extends EventListener {
		public int onVOEvent(VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID arg0, int arg1, int arg2, Object arg3);
	}
	
	/**
	 * Registered through setVOSyncListener, which forwards it to the back end's
	 * setVOSyncEventListener.
	 */
	public interface onVOSyncEventListener extends EventListener {
		public int onVOSyncEvent(VOCommonPlayerListener.VO_OSMP_CB_SYNC_EVENT_ID arg0, int arg1, int arg2, Object arg3);
	}
	
	/**
	 * Class.toString gives "class " plus the full class name, and that string becomes the SMLog
	 * tag.
	 */
	private static final String TAG = SMMediaPlayer.class.toString();
	private BasePlayer mPlayer = null;
	/**
	 * Records which branch the constructor took, and play compares it with each URL. Only the
	 * field for the chosen back end is assigned; the other stays null.
	 */
	private boolean mIsNativePlayer = true;
	private NativePlayer mNativePlayer;
	private HLSPlayer mHLSPlayer;
	
	public SMMediaPlayer(Context cxt, String url) throws MalformedURLException{
		super();
		if (null == url){
			throw new MalformedURLException ("There is no url provided.");
		}
		if (url.toLowerCase().contains(".mp4")){
			mNativePlayer = new NativePlayer(cxt);
			mPlayer = mNativePlayer;
			mIsNativePlayer = true;
		} else{
				mHLSPlayer = new HLSPlayer(cxt);
				mPlayer = mHLSPlayer;
				mIsNativePlayer = false;
		}
	}

	/**
	 * play a url.
	 * @throws MalformedURLException 
	 */
	public void play(String url, SurfaceView sv) throws MalformedURLException {
		if (null == url){
			throw new MalformedURLException ("There is no url provided.");
		}
		//play url should match with player selection
		if(url.toLowerCase().contains(".mp4")) {
			// An .mp4 URL is accepted only by an instance built for the native player, and it is
			// never parsed as a URL.
			if (!mIsNativePlayer){
				throw new MalformedURLException("video doesn't match player.");
			}
		} else {
			try {
				// Parsing with java.net.URL rejects a string with no known protocol, such as a
				// bare "index.m3u8"; the exception is rethrown as is.
				new URL(url);	
			} catch (MalformedURLException me) {
				throw me;
			}
			// A non-.mp4 URL on a native-player instance is rejected even when it parses.
			if (mIsNativePlayer){
				throw new MalformedURLException("video doesn't match player.");
			}
		}

		SMLog.i(TAG, "Play start");
		
		// Reached only when the URL matches the back end the constructor chose.
		mPlayer.play(url, sv);
	}
	
	/** 
	 * Pause the player
	 */
	public void pause() {
		SMLog.i(TAG, "pause");
		
		mPlayer.pause();
	}
	
	/**
	 * Resume the player
	 */
	public void resume() {
		SMLog.i(TAG, "resume");

		mPlayer.resume();
	}
	
	/**
	 * Stop the player
	 */
	public void stop(){
		SMLog.i(TAG, "Stop");
		
		mPlayer.stop();
	}
	
	public void setDisplaySize(int width, int height){
		SMLog.i(TAG, "setDisplaySize");
				
		mPlayer.setDisplaySize(width, height);
	}

	/**
	 * setDisplay sets the surface view.
	 */
	public void setDisplay(SurfaceView sv){
		
		mPlayer.setDisplay(sv);
	}
	
	public void setEventListener(onPlayerEventListener rcl) {
		mPlayer.setEventListener(rcl);
	}

	/**
	 * seekTo a time position. 
	 */
	public void seekTo(long position) {
		SMLog.i(TAG, "seekTo");

		mPlayer.seekTo(position);
	}
	
	public void enableClosedCaption(boolean bCCEnabled) {
		SMLog.i(TAG, "enableClosedCaption: " + bCCEnabled);
		
		mPlayer.enableClosedCaption(bCCEnabled);
	}
	
	public long getPosition() {
		return mPlayer.getPosition();
	}
	
	public long getDuration() {
		return mPlayer.getDuration();
	}
	
	/**
	 * return a thumbnail path based on position.
	 */
	public String getFrameScrubbingThumbnail(int positionInMilisec) {
		return mPlayer.getFrameScrubbingThumbnail(positionInMilisec);
	}
	
	public void setCDNCookie(String key, String value, String expires, String path, String domain) {
		mPlayer.setCDNCookie(key, value, expires, path, domain);
	}
	
	public void setHeader(String headerType, String headerValue) {
		mPlayer.setHeader(headerType, headerValue);
	}

	/**
	 * The audio and closed-caption track methods below pass the track index through, and this
	 * class does no bounds check on it.
	 */
	public void queryAudioTrack(){
		mPlayer.queryAudioTrack();
	}

	public int getAudioTrackSize(){
		return mPlayer.getAudioTrackSize();
	}

	public int getAudioTrackID(int track){
		return mPlayer.getAudioTrackID(track);
				
	}

	public String getAudioTrackDisplay(int track){
		return mPlayer.getAudioTrackDisplay(track);
	}

	public boolean getAudioTrackPlaying(int track){
		return mPlayer.getAudioTrackPlaying(track);
	}

	public void selectAudioTrack(int track){
		mPlayer.selectAudioTrack(track);
	}

	public void queryCCTrack(){
		mPlayer.queryCCTrack();
	}


	public int getCCTrackSize(){
		return mPlayer.getCCTrackSize();
	}

	public int getCCTrackID(int track){
		return mPlayer.getCCTrackID(track);			
	}

	public String getCCTrackDisplay(int track){
		return mPlayer.getCCTrackDisplay(track);
	}

	public boolean getCCTrackPlaying(int track){
		return mPlayer.getCCTrackPlaying(track);
	}

	public void selectCCTrack(int track){
		mPlayer.selectCCTrack(track);
	}

	public void selectClosedCaptionType(boolean defaultStyle) {
		mPlayer.selectClosedCaptionType(defaultStyle);
	}

	public void updateVideoAspectRatio(int w, int h){
		mPlayer.updateVideoAspectRatio(w, h);
	}
	
	public void notifySurfaceChanged(){
		mPlayer.notifySurfaceChanged();
	}
	
	public Object getClosedCaptionSettings(){
		
		return mPlayer.getClosedCaptionSettings();
	}
	
	/**
	 * Returns whatever the back end exposes as its underlying player. It is typed as Object, so
	 * callers must cast it.
	 */
	public Object getPlayer() {
		return mPlayer.getPlayer();
	}

	public void setVOEventListener(onVOEventListener rcl) {
		mPlayer.setVOEventListener(rcl);
	}

	public void setVOSyncListener(onVOSyncEventListener rcl) {
		// The name changes here: this forwards to setVOSyncEventListener on the back end.
		mPlayer.setVOSyncEventListener(rcl);
	}
	
	/**
	 * subtitle style customization
	 */
	public void setSubtitleFontName(String name)
	{
		// The subtitle style setters from here on pass their values through unchanged; this class
		// checks no range for colors, opacities, sizes or scales.
		mPlayer.setSubtitleFontName(name);
	}
	
	public void setSubtitleFontColor(int color)
	{
		mPlayer.setSubtitleFontColor(color);
	}
	
	public void setSubtitleFontSize(float size)
	{
		mPlayer.setSubtitleFontSize(size);
	}
	
	public void setSubtitleFontSizeScale(int scale)
	{
		mPlayer.setSubtitleFontSizeScale(scale);
	}
	
	public void setSubtitleFontOpacity(int opacity)
	{
		mPlayer.setSubtitleFontOpacity(opacity);
	}
	
	public void setSubtitleFontEdgeType(int type)
	{
		mPlayer.setSubtitleFontEdgeType(type);
	}		
	
	public void setSubtitleFontEdgeOpacity(int opacity)
	{
		mPlayer.setSubtitleFontEdgeOpacity(opacity);
	}
	
	public void setSubtitleFontEdgeColor(int color)
	{
		mPlayer.setSubtitleFontEdgeColor(color);
	}
	
	public void setSubtitleBackgroundColor(int color)
	{
		mPlayer.setSubtitleBackgroundColor(color);
	}
	
	public void setSubtitleBackgroundOpacity(int opacity)
	{
		mPlayer.setSubtitleBackgroundOpacity(opacity);
	}
	
	public void setSubtitleWindowColor(int color)
	{
		mPlayer.setSubtitleWindowColor(color);
	}
	
	public void setSubtitleWindowOpacity(int opacity)
	{
		mPlayer.setSubtitleWindowOpacity(opacity);
	}

	public void setSubtitleTypeface(Typeface typeface) {
		mPlayer.setSubtitleTypeface(typeface);
	}
	
	public long getMinPosition() {
		return mPlayer.getMinPosition();
	}

	public long getMaxPosition() {
		return mPlayer.getMaxPosition();
	}

	/**
	 * The delay goes to the back end as given, with no unit conversion here.
	 */
	public void setPresentationDelay(int delay) {
		mPlayer.setPresentationDelay(delay);
	}
}
