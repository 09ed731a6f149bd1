/*
 * Immutable record of playlist data from the engine: the constructor keeps its eight arguments in
 * final fields and the getters return them unchanged.
 */
package com.telvinex.OSMPPlayerImpl;

import com.telvinex.OSMPPlayer.VOOSMPPlaylistData;

/**
 * The app's copy of the engine's playlist data.
 */
class VOOSMPPlaylistDataImpl implements VOOSMPPlaylistData {
	private final String mRootURL;
	private final String mURL;
	private final String mNewURL;
	private final byte[] mData;
	private final int mDataSize;
	private final int mPlaylistType;
	private final int mErrorType;
	private final int mErrorCode;

	/**
	 * The data array is kept by reference, not copied, so getData hands back the caller's own
	 * array; mDataSize is kept as passed and is not checked against the array's length.
	 */
	VOOSMPPlaylistDataImpl(String rootURL, String url, String newURL, byte[] data, int dataSize,
			int playlistType, int errorType, int errorCode) {
		mRootURL = rootURL;
		mURL = url;
		mNewURL = newURL;
		mData = data;
		mDataSize = dataSize;
		mPlaylistType = playlistType;
		mErrorType = errorType;
		mErrorCode = errorCode;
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
	public String getNewURL() {
		return mNewURL;
	}

	@Override
	public byte[] getData() {
		return mData;
	}

	@Override
	public int getDataSize() {
		return mDataSize;
	}

	@Override
	public int getPlaylistType() {
		return mPlaylistType;
	}

	@Override
	public int getErrorType() {
		return mErrorType;
	}

	@Override
	public int getErrorCode() {
		return mErrorCode;
	}
}
