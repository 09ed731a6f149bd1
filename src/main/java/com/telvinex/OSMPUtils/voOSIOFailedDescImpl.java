/*
 * Reads a download description from the engine's Parcel into four fields. parse rewinds first, so
 * calling it again rereads from the start and overwrites every field.
 */
package com.telvinex.OSMPUtils;

import android.os.Parcel;

/**
 * A download description read from the engine's Parcel, field by field in declaration order.
 */
public class voOSIOFailedDescImpl implements voOSIOFailedDesc {
	private String mURL;
	private VOOSMP_SRC_IO_DOWNLOAD_FAIL_REASON mReason;
	private String mResponse;
	private String mResponsePayload;

	public void parse(Parcel parc) {
		parc.setDataPosition(0);
		// The order string, int, string, string must match the writer's.
		mURL = parc.readString();
		// Out-of-range reason numbers become VOOSMP_SRC_IO_DOWNLOAD_FAIL_MAX.
		mReason = VOOSMP_SRC_IO_DOWNLOAD_FAIL_REASON.valueOf(parc.readInt());
		mResponse = parc.readString();
		mResponsePayload = parc.readString();
	}

	@Override
	public String getURL() {
		return mURL;
	}

	@Override
	public VOOSMP_SRC_IO_DOWNLOAD_FAIL_REASON getReason() {
		return mReason;
	}

	@Override
	public String getResponse() {
		return mResponse;
	}

	@Override
	public String getResponsePayload() {
		return mResponsePayload;
	}
}
