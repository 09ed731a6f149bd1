/*
 * Turns a playlist download report from the engine into URLs, playlist bytes, playlist type, error
 * type and error code. The two enums decode the engine's integers by ordinal, sending unknown
 * numbers to their MAX constant. parse rewinds the Parcel, so one object can be refilled from each
 * new report.
 */
package com.telvinex.OSMPUtils;

import android.os.Parcel;

/**
 * A downloaded playlist read from the engine's Parcel, field by field in declaration order; the
 * data comes as its size, then its bytes.
 */
public class voOSPlaylistDataImpl {

	/**
	 * Constants are matched by ordinal, so their order must stay in step with the engine's
	 * numbering.
	 */
	public enum VOOSMP_PLAYLIST_TYPE {
		VOOSMP_PLAYLIST_MASTER,
		VOOSMP_PLAYLIST_MEDIA,
		VOOSMP_PLAYLIST_MAX;

		public int getValue() {
			return ordinal();
		}

		/** An unknown value answers VOOSMP_PLAYLIST_MAX. */
		public static VOOSMP_PLAYLIST_TYPE valueOf(int value) {
			return value >= 0 && value < VOOSMP_PLAYLIST_MAX.ordinal() ? values()[value] : VOOSMP_PLAYLIST_MAX;
		}
	}

	public enum VOOSMP_PLAYLIST_ERROR_TYPE {
		VOOSMP_PLAYLIST_ERROR_NONE,
		VOOSMP_PLAYLIST_ERROR_DOWNLOAD,
		VOOSMP_PLAYLIST_ERROR_PARSE,
		VOOSMP_PLAYLIST_ERROR_MAX;

		public int getValue() {
			return ordinal();
		}

		/** An unknown value answers VOOSMP_PLAYLIST_ERROR_MAX. */
		public static VOOSMP_PLAYLIST_ERROR_TYPE valueOf(int value) {
			return value >= 0 && value < VOOSMP_PLAYLIST_ERROR_MAX.ordinal() ? values()[value] : VOOSMP_PLAYLIST_ERROR_MAX;
		}
	}

	private String mRootUrl;
	private String mUrl;
	private String mNewUrl;
	private int mDataSize;
	private byte[] mData;
	private VOOSMP_PLAYLIST_TYPE mPlaylistType;
	private VOOSMP_PLAYLIST_ERROR_TYPE mErrorType;
	private int mErrorCode;

	public void parse(Parcel parc) {
		parc.setDataPosition(0);
		mRootUrl = parc.readString();
		mUrl = parc.readString();
		mNewUrl = parc.readString();
		mDataSize = parc.readInt();
		// Cleared first, so a refill with size zero does not keep the previous report's bytes.
		mData = null;
		// With a size of zero or less no bytes are read and getData answers null, so the next int
		// read is the playlist type.
		if (mDataSize > 0) {
			mData = new byte[mDataSize];
			parc.readByteArray(mData);
		}
		// Unknown type or error numbers decode to the MAX constants rather than throwing.
		mPlaylistType = VOOSMP_PLAYLIST_TYPE.valueOf(parc.readInt());
		mErrorType = VOOSMP_PLAYLIST_ERROR_TYPE.valueOf(parc.readInt());
		mErrorCode = parc.readInt();
	}

	public String getSZRootUrl() {
		return mRootUrl;
	}

	public String getSZUrl() {
		return mUrl;
	}

	public String getSZNewUrl() {
		return mNewUrl;
	}

	/**
	 * Returns the size as sent, even when it is negative; in that case getData is null.
	 */
	public int getDataSize() {
		return mDataSize;
	}

	public byte[] getData() {
		return mData;
	}

	public VOOSMP_PLAYLIST_TYPE getPlaylistType() {
		return mPlaylistType;
	}

	public VOOSMP_PLAYLIST_ERROR_TYPE getErrorType() {
		return mErrorType;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
