/*
 * Java half of a JNI bridge to the native player library. The static loadJNI loads that library
 * once per process and records success in mJNILoaded. Every native method declared here is
 * resolved from that library, so loadJNI must succeed before any of them runs, or the call throws
 * UnsatisfiedLinkError. Each instance holds the VOCommonPlayerImpl it serves, and native code
 * calls back into osmpCallBack, which hands events to that object. setSubtitlePath and
 * reportAnalyticsData add Java-side logic around native calls, and the protected native methods
 * are entry points for subclasses and package code.
 */
package com.telvinex.OSMPPlayerImpl;

import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.OSMPUtils.voLoadJNI;
import com.telvinex.OSMPUtils.voLog;

import java.io.File;
import java.io.IOException;

public class VOCommonPlayerJNI {

	/**
	 * Tag passed to voLog when loading fails.
	 */
	private static final String TAG = "@@@VOCommonPlayerJNI";
	/**
	 * Library name used only when loading the given path as a single library fails.
	 */
	private static final String LIB_NAME = "voOSPlayer";

	/**
	 * Target of every native callback; the constructor sets it and destroy clears it. osmpCallBack
	 * dereferences it without a null check, so destroy must run only after the native side has
	 * stopped delivering callbacks.
	 */
	private VOCommonPlayerImpl mPlayerImpl = null;
	/**
	 * Only isAvailable reads this field, and no statement in this class assigns it. It starts at
	 * 0, so isAvailable stays false until something else sets it.
	 */
	private long nativeContext_ = 0;
	/**
	 * Static and shared by all instances. Once loadJNI sets it true, later calls return early
	 * without loading again, and setSubtitlePath checks it before touching native code.
	 */
	public static boolean mJNILoaded = false;
	
	// this function is called by JNI, do not rename or remove it!!!!!!
	private void osmpCallBack(int EventCode, long Param1, long Param2, Object Param3){
		// Forwards the event code and parameters unchanged; the long parameters stay longs, so no
		// bits are dropped on the way.
		mPlayerImpl.onVOEventInternal(EventCode, Param1, Param2, Param3);
	}
	
	public VOCommonPlayerJNI(VOCommonPlayerImpl impl) {
		mPlayerImpl = impl;
	}

	
	public void destroy() {
		mPlayerImpl = null;
	}

	/**
	 * True once nativeContext_ holds any nonzero value.
	 */
	public boolean isAvailable() {
		return 0 != nativeContext_;
	}

	/**
	 * Returns the ERR_JNI value before anything else when the library is not loaded. An empty path
	 * returns 0 without any native call. A null path passes the library check and then throws
	 * NullPointerException at toLowerCase.
	 */
	public int setSubtitlePath(String strPath) {

		int ret = 0;

		if (!mJNILoaded) {
			// library not loaded
			return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI.getValue();
		}

		String strLow = strPath.toLowerCase();

		if (strPath.length() > 0) {
			/* remove file:/// as we recognize the file path from file path, not file scheme */
			if (strLow.startsWith("file:///")) {
				strPath = strPath.substring(7);
			}
			
			try {
                // A throwaway temp file is created only to learn the temp directory; deleteOnExit
                // removes it when the JVM exits.
                File f = File.createTempFile("subtitle_downloaded", ".sdld");
                f.deleteOnExit();
                String fPath = f.getPath();
                int n = fPath.lastIndexOf("/");
                // Cuts the file name off at the last slash, so
                // "/cache/subtitle_downloaded123.sdld" becomes "/cache". When the only slash is at
                // index 0, the full path is kept.
                if (n > 0)
                    fPath = fPath.substring(0, n);
                // subtitle download directory
                nativeSetParam(110L, fPath);
            } catch (IOException e) {
                // If the temp file cannot be made, the download directory is not sent, but the
                // subtitle path below still is.
                e.printStackTrace();
            }

            // subtitle path
            ret = nativeSetParam(111L, strPath);

			// Only the result of setting the subtitle path is returned; the result of the
			// directory call is discarded.
			return ret;

		}

		return ret;
	}
	
	/**
	 * Reduces the enum to its int value before crossing into native code, so a null subType throws
	 * NullPointerException here.
	 */
	public int reportAnalyticsData(VOOSAnalytics.VOAC_EVENT_SUBTYPE subType, Object param1, Object param2, Object param3){
		return native_Analytics_Report(subType.getValue(), param1, param2, param3);
	}

	/**
	 * Tries the path as a single library first, then falls back to loading LIB_NAME under that
	 * path. An error is logged only when both attempts fail, and the result of the last attempt
	 * becomes the shared flag.
	 */
	public static boolean loadJNI(String strLibPath) {
		
		if(mJNILoaded) return mJNILoaded;
		mJNILoaded = voLoadJNI.loadOneLibInPath(strLibPath);
		if(mJNILoaded) return mJNILoaded;
		mJNILoaded = voLoadJNI.loadProductLib(strLibPath, LIB_NAME);
		if (!mJNILoaded) {
			voLog.e(TAG, "Fail to load JNI library");
		}
		
		return mJNILoaded;
	}
	
	/**
	 * 
	 * Player function calls
	 * 
	 */
	protected native int nativeClose();

    /**
     * Every method from here down is implemented in the native library and bound by JNI naming.
     * None of them adds a Java-side check, so callers must confirm mJNILoaded first.
     */
    protected native int nativeInit(int hHandle, Object param);

	protected native int nativeDestroy();
	
	protected native int nativeEnableAnalyticsAgent(boolean bEnable);
	
	protected native int nativeEnableAnalyticsFoundation(boolean bEnable);
    
    protected native String nativeGetVersion(int nLibType);
    
    protected native int nativeSetHDCPPolicy(int nPolicy);
    
    protected native int nativePause();
    
    protected native int nativeResume();
    
    protected native int nativeStart();
    
    protected native int nativeStop();
   
    /**
     * nativeOpenSource takes a source handle as a long, while nativeOpen takes a URI string plus a
     * flag, a mode and two opaque objects.
     */
    protected native int nativeOpenSource(long hSource,int nFlag);
    
    protected native int nativeOpen(String uri, int nFlag, int nMode, Object hDrm, Object pSourceOP);

    
    protected native int nativeAddAnalyticsInfo(String key, String value);
    
    protected native int nativeGetPlayerStatus();
    
    protected native int nativeSetView(Object view);
    
    protected native int nativeSetViewSize(int width, int height);
    
    protected native int native_Analytics_Report(int subType, Object param1, Object param2, Object param3);
    
    protected native int nativeSetAudioEffectEndpointType(int nAudioAdvancedProperty);
    
    protected native void nativeOnLog(int level, String buf, String text);

    protected native boolean nativeIsAudioAvailable(int nIndex);
    
    protected native boolean nativeIsVideoAvailable(int nIndex);
    
    protected native boolean nativeIsSubtitleAvailable(int nIndex);
    
    protected native int nativeGetAudioCount();
    
    protected native int nativeGetVideoCount();
    
    protected native int nativeGetSubtitleCount();
    
    protected native int nativeSelectAudio(int nIndex);
    
    protected native int nativeSelectVideo(int nIndex);
    
    protected native int nativeSelectSubtitle(int nIndex);
    
    protected native int nativePreviewSubtitle(String strPath, Object Param2);
    
    protected native Object nativeGetCurrentSelection();
    
    protected native int nativeUnmute();
    
    protected native int nativeMute();
    
    protected native long nativeSetMinPosition(long lPosition);
    
    protected native long nativeGetMinPosition();
    
    protected native long nativeSetMaxPosition(long lPosition);
    
    protected native long nativeGetMaxPosition();
    
    protected native long nativeSetPosition(long lPosition);
    
    protected native long nativeGetPosition();
    
    protected native long nativeGetUTCPosition();
    
    protected native boolean nativeCanPlayIframeOnly();
    
    protected native int nativeSetAudioPlaybackSpeed(float fSpeed);
    
    protected native int nativeSetPlayIFrameOnly(boolean bEnable, float lfPlaybackSpeedThreshold);
    
    protected native int nativeSetSubtitleBoundingBox(int nLeft, int nTop, int nRight, int nBottom);
    
    protected native int nativeSetSubtitleFontColor(int nColor);
    
    protected native int nativeSetSubtitleFontBackgroundColor(int nColor);
    
    protected native int nativeSetSubtitleFontSizeScale(int nScalePercentage);
    
    protected native int nativeSetSubtitleImageSizeScale(int nScalePercentage);
    
    protected native int nativeSetSubtitleFontName(String strFontName);
    
    protected native int nativeStSubtitleFontBold(boolean bEnable);
    
    protected native int nativeSetSubtitleFontItalic(boolean bEnable);
    
    protected native int nativeSetSubtitleFontUnderline(boolean bEnable);
    
    protected native int nativeSetSubtitleGravity(int nHorizontal, int nVertical);
    
    protected native int nativeSetSubtitleFontBackgroundOpacity(int nOpacity);

    protected native int nativeSetSubtitleFontOpacity(int nOpacity);

    protected native int nativeSetSubtitleFontEdgeType(int nEdgeType);

    protected native int nativeSetSubtitleFontEdgeColor(int nFontedgecolor);
    
    protected native int nativeSetSubtitleWindowBackgroundColor(int nFontbstcolor);
    
    protected native int nativeSetSubtitleWindowBackgroundOpacity(int nFontbstalpha);
    
    protected native int nativeSetSubtitleFontEdgeOpacity(int nFontedgealpha);
    
    protected native int nativeEnableSubtitleAutoAdjustment(boolean bEnabled);
    
    protected native int nativeSetSubtitleTrim(String strFontTrimRatio);
    
    protected native int nativeResetSubtitleParameter();
    
    protected native boolean nativeIsLiveStreaming();
    
    protected native int nativeEnableAudioEffect(boolean bEnabled);
    
    protected native int nativeEnableLiveStreamingDVRPosition(boolean bPos);
    
    protected native int nativeEnableAudioStream(boolean bEnabled);
    
    protected native int nativeEnableVideoStream(boolean bEnabled);
    
    protected native int nativeEnableDeblock(boolean bEnable);
    
    protected native int nativeEnablePCMOutput(boolean bEnable);
    
    protected native Object nativeGetAudioProperty(int nIndex);
    
    protected native Object nativeGetVideoProperty(int nIndex);
    
    protected native Object nativeGetSubtitleProperty(int nIndex);
    
    protected native int nativeDisableClientDVR();

    protected native int nativeEnableClientDVR(long Param1, long Param2);
    
    protected native int nativeEnableAntiMirror(boolean bEnable);
    
    protected native int nativeEnableDolbyLibrary(boolean bEnable);

    protected native long nativeGetDuration();

    protected native boolean nativeHasNeon();
    
    protected native long nativeGetMaxCPUFrequency();

    protected native int nativeGetNumberOfCores();

    /**
     * nativeGetParam and nativeSetParam are the generic keyed entry points: a long parameter id
     * selects the setting and the Object carries its value, as setSubtitlePath does with its two
     * ids.
     */
    protected native Object nativeGetParam(long nParamID, Object Param2);
    
    protected native int nativeSetParam(long nParamID, Object Param2);
    
    protected native int nativeSetMaxBufferingTime(int nBufferTime);
    
    protected native int nativeSetInitialBufferingTime(int nBufferTime);
    
    protected native int nativeSetPlaybackBufferingTime(int nBufferTime);
    
    protected native int nativeSetSegmentDownloadRetryCount(int nSegmentRetryCount);
    
    protected native int nativeSetPDConnectionRetryCount(int nPDRetryCount);
    
    protected native int nativeSetHTTPRetryTimeout(int nHttpRetryTimeOut);
    
    protected native int nativeSetHTTPProxy(Object pProxy);
    
    protected native int nativeAddConfiguration(String strPath);
    
    protected native int nativeSetDeviceCapabilityByFile(String strPath);
    
    protected native int nativeSetInitialBitrate(int nBitrate);
    
    protected native int nativeSetBitrateThreshold(int nUpper, int nLower);
    
    protected native int nativeSetHWDecoderMaxResolution(int nWidth, int nHeight);
    
    /**
     * The zoom rectangle crosses as an int array alongside the mode value.
     */
    protected native int nativeSetZoomMode(int nMode, int[] rect);
    
    protected native int nativeEnableSphericalVideo(boolean bEnable);
    
    protected native int nativeSetSphericalVideoView(float lfParam1, float lfParam2, float lfParam3);
    
    protected native int nativeEnableLowLatencyVideo(boolean Param1);
    
    protected native int nativeEnableCardBoardVideo(boolean Param1);
    
    protected native int nativeEnableCPUAdaptation(boolean Param1);
    
    protected native int nativeEnableDRMOfflineMode(boolean Param1);
    
    protected native int nativeEnableSEI(int nParam1);
    
    protected native int nativeEnableHTTPGzipRequest(boolean Param1);
    
    protected native int nativeEnableAnalytics(int nExport);
    
    protected native int nativeEnableAnalyticsExportEvent();
    
    protected native float nativeGetAnalyticsFPS();
    
    protected native int nativeSetAnalyticsAgentAppID(String strID);
    
    protected native int nativeSetAnalyticsAgentCUID(String strID);
    
    protected native int nativeSetAnalyticsDisplayType(int Nflag);
    
    protected native int nativeSetAnalyticsFoundationCUID(String strID);
    
    protected native int nativeEnableAnalyticsDisplay(int Nflag);
    
    protected native Object nativeGetAnalytics(Object Param2);
    
    protected native String nativeGetAnalyticsExportPacket();
    
    protected native int nativeSetPreAgreedLicense(String strLicense);
    
    protected native int nativeSetDRMLibrary(String strDrmName, String strDrmLibFilePath);
    
    /**
     * License data can be given inline as bytes here, or by path through nativeSetLicenseFilePath
     * below.
     */
    protected native int nativeSetLicenseContent(byte[] byteNewData);
    
    protected native int nativeSetLicenseFilePath(String strNewPath);
    
    protected native int nativeUpdateSourceURL(String strUrl);
    
    protected native int nativeSetPreference(int uiPreference);
    
    protected native String nativeGetDRMUniqueIdentifier();
    
    protected native int nativeSetDRMUniqueIdentifier(String strIdentifier);
    
    protected native int nativeSetDRMFilePath(String strPath);
    
    protected native int nativeSetDRMVerificationInfo(Object drmType);
    
    protected native int nativeSetHTTPVerificationInfo(Object Param2);
    
    protected native boolean nativeIsOutputControlActive(int nNum);
    
    protected native boolean nativeIsOutputControlEnforce(int nNum);
    
    protected native int nativeEnableRTSPOverHTTP(boolean bEnbale);
    
    protected native int nativeSuspend(boolean bValue);
    
    protected native int nativeEnableCubemapVideo(boolean bEnable);
    
    protected native int nativeEnableAudioDecoderLibrary(int nNum, boolean bLoad);
    
    protected native int nativeSetURLQueryString(String strQuery);
    
    protected native int nativeSetHTTPHeader(String strFieldName, String strFieldValue);

    
    protected native int nativeRequestThumbnails(long lStartPos, long lEndPos, int nCount, long lInterval);
    
    protected native int nativeCommitSelection();
    
    protected native int nativeClearSelection();
    
    protected native Object nativeGetPlayingAsset();
    
    protected native int nativeGetPlayerState();
    
    protected native Object nativeGetRTSPStatistics();

    protected native Object nativeGetSEIInfo(long lPos, int uflag);
    
    protected native int nativeSetRTSPConnectionPort(Object RTSPPort);
    
    protected native int nativeSetRTSPConnectionTimeout(int RTSPTimeOut);
    
    protected native int nativeSetRTSPConnectionType(int RTSPProtocolIndex);
    
    protected native int nativeSetRTSPMaxSocketErrorCount(int RTSPErrorRetryCount);
    
    protected native int nativeSetRTSPOverHTTPConnectionPort(int DataConnectionPort);
    
    protected native boolean nativeIsThumbnailAvailable();
    
    protected native int nativeGetDownloadStatus(int param);
    
    protected native int nativeGetValidBufferDuration();
    
    protected native int nativeStartSEINotification(int NotifyToExternalLists);
    
    protected native int nativeStopSEINotification();
    
    protected native int nativeStartAnalyticsNotification(int NotifyToExternalLists, Object analyticsNtfy);
    
    protected native int nativeStopAnalyticsNotification();

    /**
     * Pairs with nativeGetUTCPosition above, the same way the min, max and plain position setters
     * pair with their getters; all of these setters return long.
     */
    protected native long nativeSetUTCPosition(long lPosition);
    
    protected native int nativeEnableSubtitle(boolean bEnable);
    
    /**
     * Takes the delay as a plain int and returns the native int unchanged.
     */
    protected native int nativeSetPresentationDelay(int nDelay);

}
