package com.telvinex.OSMPUtils;

import android.os.Parcel;

/**
 * A decoded PCM buffer read from the engine's Parcel: timestamp, size, then the bytes.
 */
public class voOSPCMBufferImpl {
	private long mTimestamp;
	private int mBufferSize;
	private byte[] mBuffer;

	public void parse(Parcel parc) {
		parc.setDataPosition(0);
		mTimestamp = parc.readLong();
		mBufferSize = parc.readInt();
		// Cleared first so a size of zero or less leaves null, not the previous buffer.
		mBuffer = null;
		if (mBufferSize > 0) {
			mBuffer = new byte[mBufferSize];
			// readByteArray reads its own length prefix and throws if it differs from mBufferSize.
			parc.readByteArray(mBuffer);
		}
	}

	public long getTimestamp() {
		return mTimestamp;
	}

	public int getBufferSize() {
		return mBufferSize;
	}

	public byte[] getBuffer() {
		return mBuffer;
	}
}
