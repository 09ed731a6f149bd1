/*
 * Immutable record of one chunk as the engine reported it: the constructor stores its twelve
 * arguments in final fields, and each getter returns its field unchanged, so an instance never
 * changes after it is built.
 */
package com.telvinex.OSMPPlayerImpl;

import com.telvinex.OSMPPlayer.VOOSMPChunkInfo;

/**
 * The app's copy of the engine's chunk info.
 */
class VOOSMPChunkInfoImpl implements VOOSMPChunkInfo {
	private final int mType;
	private final String mRootURL;
	private final String mURL;
	private final long mStartTime;
	private final long mDuration;
	private final long mTimeScale;
	private final int mErrorType;
	private final int mErrorCode;
	private final long mChunkID;
	private final long mDownloadTime;
	private final long mDownloadSize;
	private final int mBitrate;

	/**
	 * Arguments are stored as given, with no checks, and null strings stay null; the argument
	 * order must match the fields because several share a type, for example startTime, duration
	 * and timeScale are all long.
	 */
	VOOSMPChunkInfoImpl(int type, String rootURL, String url, long startTime, long duration, long timeScale,
			int errorType, int errorCode, long chunkID, long downloadTime, long downloadSize, int bitrate) {
		mType = type;
		mRootURL = rootURL;
		mURL = url;
		mStartTime = startTime;
		mDuration = duration;
		mTimeScale = timeScale;
		mErrorType = errorType;
		mErrorCode = errorCode;
		mChunkID = chunkID;
		mDownloadTime = downloadTime;
		mDownloadSize = downloadSize;
		mBitrate = bitrate;
	}

	@Override
	public int getType() {
		return mType;
	}

	@Override
	public String getRootURL() {
		return mRootURL;
	}

	@Override
	public String getURL() {
		return mURL;
	}

	@Override
	public long getStartTime() {
		return mStartTime;
	}

	@Override
	public long getDuration() {
		return mDuration;
	}

	@Override
	public long getTimeScale() {
		return mTimeScale;
	}

	@Override
	public int getErrorType() {
		return mErrorType;
	}

	@Override
	public int getErrorCode() {
		return mErrorCode;
	}

	@Override
	public long getChunkID() {
		return mChunkID;
	}

	@Override
	public long getDownloadTime() {
		return mDownloadTime;
	}

	@Override
	public long getDownloadSize() {
		return mDownloadSize;
	}

	@Override
	public int getBitrate() {
		return mBitrate;
	}
}
