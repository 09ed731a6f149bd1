/*
 * Immutable value object behind voOSTimedTag. The constructor stores timestamp, size, data, flag
 * and extra as given, and each accessor returns its field as stored. The byte array reference is
 * kept, not copied, so the caller and the holder share it.
 */
package com.telvinex.OSMPUtils;

/**
 * A timed tag as read from the engine's Parcel.
 */
public class voOSTimedTagImpl implements voOSTimedTag {
	private final long mTimeStamp;
	private final int mSize;
	private final byte[] mData;
	private final int mFlag;
	private final Object mExtra;

	public voOSTimedTagImpl(long timeStamp, int size, byte[] data, int flag, Object extra) {
		mTimeStamp = timeStamp;
		mSize = size;
		mData = data;
		mFlag = flag;
		mExtra = extra;
	}

	@Override
	public long TimeStamp() {
		return mTimeStamp;
	}

	@Override
	public int Size() {
		return mSize;
	}

	@Override
	public byte[] Data() {
		return mData;
	}

	@Override
	public int Flag() {
		return mFlag;
	}

	@Override
	public Object Extra() {
		return mExtra;
	}
}
