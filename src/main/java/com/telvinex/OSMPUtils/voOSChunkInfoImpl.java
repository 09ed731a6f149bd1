/*
 * Fills a chunk description from a Parcel the engine wrote. parse rewinds the Parcel and reads the
 * twelve fields in one fixed order. The getters answer the last values read, or zero and null
 * before any parse.
 */
package com.telvinex.OSMPUtils;

import android.os.Parcel;

/**
 * Chunk info read from the engine's Parcel, field by field in declaration order.
 */
public class voOSChunkInfoImpl implements voOSChunkInfo {
	private int mType;
	private String mRootUrl;
	private String mUrl;
	private long mStartTime;
	private long mDuration;
	private long mTimeScale;
	private VOOSMP_CHUNK_ERROR_TYPE mErrorType;
	private int mErrorCode;
	private long mChunkID;
	private long mDownloadTime;
	private long mDownloadSize;
	private int mBitrate;

	public void parse(Parcel parc) {
		// Rewinding lets the same Parcel be parsed again, whatever its current read position.
		parc.setDataPosition(0);
		// The reads must match the writer's order and types exactly: int, two strings, three
		// longs, two ints, three longs, int.
		mType = parc.readInt();
		mRootUrl = parc.readString();
		mUrl = parc.readString();
		mStartTime = parc.readLong();
		mDuration = parc.readLong();
		mTimeScale = parc.readLong();
		// The error type arrives as its ordinal; an unknown number maps to VOOSMP_CHUNK_ERROR_MAX
		// instead of throwing.
		mErrorType = VOOSMP_CHUNK_ERROR_TYPE.valueOf(parc.readInt());
		mErrorCode = parc.readInt();
		mChunkID = parc.readLong();
		mDownloadTime = parc.readLong();
		mDownloadSize = parc.readLong();
		mBitrate = parc.readInt();
	}

	@Override
	public int Type() {
		return mType;
	}

	@Override
	public String RootUrl() {
		return mRootUrl;
	}

	@Override
	public String Url() {
		return mUrl;
	}

	@Override
	public long StartTime() {
		return mStartTime;
	}

	@Override
	public long Duration() {
		return mDuration;
	}

	@Override
	public long TimeScale() {
		return mTimeScale;
	}

	@Override
	public VOOSMP_CHUNK_ERROR_TYPE ErrorType() {
		return mErrorType;
	}

	@Override
	public int ErrorCode() {
		return mErrorCode;
	}

	@Override
	public long ChunkID() {
		return mChunkID;
	}

	@Override
	public long DownloadTime() {
		return mDownloadTime;
	}

	@Override
	public long DownloadSize() {
		return mDownloadSize;
	}

	@Override
	public int Bitrate() {
		return mBitrate;
	}
}
