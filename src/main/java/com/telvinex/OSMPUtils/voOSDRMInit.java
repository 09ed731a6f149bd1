package com.telvinex.OSMPUtils;

/**
 * DRM init data with its handle, as the engine reports it and as the player hands it back.
 */
public class voOSDRMInit {
	private final long mHandle;
	private final byte[] mData;

	public voOSDRMInit(long handle, byte[] data) {
		mHandle = handle;
		// The array is kept, not copied, so changes on either side show on the other.
		mData = data;
	}

	public long getHandle() {
		return mHandle;
	}

	public byte[] getData() {
		return mData;
	}
}
