/*
 * Holds one immutable pair of bitrate bounds, the upper and the lower, fixed in the constructor
 * and read back through the two getters.
 */
package com.telvinex.OSMPUtils;

/**
 * The bitrate bounds for bitrate adaptation.
 */
public class voOSSrcBAThreshold {
	private final int mUpper;
	private final int mLower;

	public voOSSrcBAThreshold(int upper, int lower) {
		mUpper = upper;
		mLower = lower;
	}

	public int getUpper() {
		return mUpper;
	}

	public int getLower() {
		return mLower;
	}
}
