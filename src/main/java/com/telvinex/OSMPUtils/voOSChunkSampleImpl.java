/*
 * An immutable record placing one sample within its chunk and period. The constructor stores its
 * six values as given, with no check or conversion, and each getter returns one of them unchanged.
 */
package com.telvinex.OSMPUtils;

/**
 * Where a sample sits in its chunk and period, as the engine reports it with chunk-sample info.
 */
public class voOSChunkSampleImpl {
	private final int mFlag;
	private final long mChunkStartTime;
	private final int mPeriodSequenceNumber;
	private final long mPeriodFirstChunkStartTime;
	private final long mSampleTime;
	private final int mSampleTimePointer;

	/**
	 * The three ints and three longs are positional, so swapping two values of the same type
	 * compiles without error.
	 */
	public voOSChunkSampleImpl(int flag, long chunkStartTime, int periodSequenceNumber,
			long periodFirstChunkStartTime, long sampleTime, int sampleTimePointer) {
		mFlag = flag;
		mChunkStartTime = chunkStartTime;
		mPeriodSequenceNumber = periodSequenceNumber;
		mPeriodFirstChunkStartTime = periodFirstChunkStartTime;
		mSampleTime = sampleTime;
		mSampleTimePointer = sampleTimePointer;
	}

	public int getFlag() {
		return mFlag;
	}

	public long getChunkStartTime() {
		return mChunkStartTime;
	}

	public int getPeriodSequenceNumber() {
		return mPeriodSequenceNumber;
	}

	public long getPeriodFirstChunkStartTime() {
		return mPeriodFirstChunkStartTime;
	}

	public long getSampleTime() {
		return mSampleTime;
	}

	public int getSampleTimePointer() {
		return mSampleTimePointer;
	}
}
