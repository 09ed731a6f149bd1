package com.telvinex.OSMPPlayerImpl;

import com.telvinex.OSMPUtils.voOSSEIPicTiming;

/**
 * The picture-timing SEI of a video frame, as the app receives it with the SEI event.
 */
public class VOOSMPSEIPicTimingImpl {
	private final int mCpbRemovalDelay;
	private final int mDpbOutputDelay;
	private final int mPictureStructure;

	/**
	 * timing must not be null. The three values are copied now, so later changes to timing are not
	 * seen.
	 */
	VOOSMPSEIPicTimingImpl(voOSSEIPicTiming timing) {
		mCpbRemovalDelay = timing.CpbRemovalDelay();
		mDpbOutputDelay = timing.DpbOutputDelay();
		mPictureStructure = timing.PictureStructure();
	}

	public int getCpbRemovalDelay() {
		return mCpbRemovalDelay;
	}

	public int getDpbOutputDelay() {
		return mDpbOutputDelay;
	}

	public int getPictureStructure() {
		return mPictureStructure;
	}
}
