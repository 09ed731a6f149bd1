/*
 * Builds an immutable picture-timing record from the first three elements of an int array. The
 * private constructor leaves parse as the only factory.
 */
package com.telvinex.OSMPUtils;

/**
 * Picture timing read from the engine's int array: {cpb removal delay, dpb output delay,
 * picture structure}.
 */
public class voOSSEIPicTimingImpl implements voOSSEIPicTiming {
	private final int mCpbRemovalDelay;
	private final int mDpbOutputDelay;
	private final int mPictureStructure;

	private voOSSEIPicTimingImpl(int cpbRemovalDelay, int dpbOutputDelay, int pictureStructure) {
		mCpbRemovalDelay = cpbRemovalDelay;
		mDpbOutputDelay = dpbOutputDelay;
		mPictureStructure = pictureStructure;
	}

	public static voOSSEIPicTiming parse(int[] values) {
		// Elements past the third are ignored. A shorter array throws
		// ArrayIndexOutOfBoundsException, and null throws NullPointerException.
		return new voOSSEIPicTimingImpl(values[0], values[1], values[2]);
	}

	@Override
	public int CpbRemovalDelay() {
		return mCpbRemovalDelay;
	}

	@Override
	public int DpbOutputDelay() {
		return mDpbOutputDelay;
	}

	@Override
	public int PictureStructure() {
		return mPictureStructure;
	}
}
