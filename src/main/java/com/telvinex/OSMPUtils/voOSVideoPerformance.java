/*
 * Immutable record of six ints: the measurement window, then the source, codec, render and jitter
 * counts and the CPU load reported for it. The constructor takes them in that order, and each
 * accessor returns one field.
 */
package com.telvinex.OSMPUtils;

/**
 * The video performance window to measure and the counts it reports.
 */
public class voOSVideoPerformance {
	private final int mLastTime;
	private final int mSourceTimeNum;
	private final int mCodecTimeNum;
	private final int mRenderTimeNum;
	private final int mJitterNum;
	private final int mCPULoad;

	/**
	 * All six parameters are ints, so two swapped arguments still compile and go unnoticed; keep
	 * the order of the field list.
	 */
	public voOSVideoPerformance(int lastTime, int sourceTimeNum, int codecTimeNum, int renderTimeNum, int jitterNum, int cpuLoad) {
		mLastTime = lastTime;
		mSourceTimeNum = sourceTimeNum;
		mCodecTimeNum = codecTimeNum;
		mRenderTimeNum = renderTimeNum;
		mJitterNum = jitterNum;
		mCPULoad = cpuLoad;
	}

	public int LastTime() {
		return mLastTime;
	}

	public int SourceTimeNum() {
		return mSourceTimeNum;
	}

	public int CodecTimeNum() {
		return mCodecTimeNum;
	}

	public int RenderTimeNum() {
		return mRenderTimeNum;
	}

	public int JitterNum() {
		return mJitterNum;
	}

	public int CPULoad() {
		return mCPULoad;
	}
}
