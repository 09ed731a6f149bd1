/*
 * An immutable set of six decode-capability values, stored as passed with no validation. Zero or
 * negative numbers come back from the getters unchanged.
 */
package com.telvinex.OSMPUtils;

/**
 * What the device can decode: codec, bitrate, video size, profile level and frame rate.
 */
public class voOSPerformanceData {
	private final int mCodecType;
	private final int mBitRate;
	private final int mVideoWidth;
	private final int mVideoHeight;
	private final int mProfileLevel;
	private final int mFPS;

	/**
	 * All six parameters are positional ints, so swapping width and height, or bitrate and frame
	 * rate, compiles silently.
	 */
	public voOSPerformanceData(int codecType, int bitRate, int videoWidth, int videoHeight, int profileLevel, int fps) {
		mCodecType = codecType;
		mBitRate = bitRate;
		mVideoWidth = videoWidth;
		mVideoHeight = videoHeight;
		mProfileLevel = profileLevel;
		mFPS = fps;
	}

	public int CodecType() {
		return mCodecType;
	}

	public int BitRate() {
		return mBitRate;
	}

	public int VideoWidth() {
		return mVideoWidth;
	}

	public int VideoHeight() {
		return mVideoHeight;
	}

	public int ProfileLevel() {
		return mProfileLevel;
	}

	public int FPS() {
		return mFPS;
	}
}
