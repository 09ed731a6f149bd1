/*
 * Builds an immutable rectangle from four ints in a Parcel. The constructor is private, so parse
 * is the only way to make one.
 */
package com.telvinex.OSMPUtils;

import android.os.Parcel;

/**
 * A rectangle read from the engine's Parcel: left, top, right, bottom.
 */
public class voOSRectImpl implements voOSRect {
	private final int mLeft;
	private final int mTop;
	private final int mRight;
	private final int mBottom;

	private voOSRectImpl(int left, int top, int right, int bottom) {
		mLeft = left;
		mTop = top;
		mRight = right;
		mBottom = bottom;
	}

	public static voOSRect parse(Parcel parc) {
		parc.setDataPosition(0);
		// Java evaluates arguments left to right, so the four reads land in left, top, right,
		// bottom order.
		return new voOSRectImpl(parc.readInt(), parc.readInt(), parc.readInt(), parc.readInt());
	}

	@Override
	public int Left() {
		return mLeft;
	}

	@Override
	public int Top() {
		return mTop;
	}

	@Override
	public int Right() {
		return mRight;
	}

	@Override
	public int Bottom() {
		return mBottom;
	}
}
