package com.telvinex.OSMPPlayer;

/**
 * DRM set-up the app hands to the player: a third-party DRM function set, and init data with
 * its handle.
 */
public class VOOSMPDRMInit {
	private final int mThirdPartyFunctionSet;
	private final long mDRMInitDataHandle;
	/**
	 * The array is stored as given and returned as that same array, so a later change by either
	 * side shows in both.
	 */
	private final byte[] mDRMInitData;

	public VOOSMPDRMInit(int thirdPartyFunctionSet, long drmInitDataHandle, byte[] drmInitData) {
		mThirdPartyFunctionSet = thirdPartyFunctionSet;
		mDRMInitDataHandle = drmInitDataHandle;
		mDRMInitData = drmInitData;
	}

	public int getThirdPartyFunctionSet() {
		return mThirdPartyFunctionSet;
	}

	public long getDRMInitDataHandle() {
		return mDRMInitDataHandle;
	}

	public byte[] getDRMInitData() {
		return mDRMInitData;
	}
}
