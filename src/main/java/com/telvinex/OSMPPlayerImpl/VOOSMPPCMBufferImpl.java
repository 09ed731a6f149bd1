package com.telvinex.OSMPPlayerImpl;

/**
 * A decoded PCM buffer the app receives with the PCM output event.
 */
public class VOOSMPPCMBufferImpl {
	private final int mTimestamp;
	private final int mBufferSize;
	private final byte[] mBuffer;

	VOOSMPPCMBufferImpl(int timestamp, int bufferSize, byte[] buffer) {
		mTimestamp = timestamp;
		mBufferSize = bufferSize;
		// The array is kept, not copied. Nothing here ties bufferSize to buffer.length.
		mBuffer = buffer;
	}

	public int getTimestamp() {
		return mTimestamp;
	}

	public int getBufferSize() {
		return mBufferSize;
	}

	public byte[] getBuffer() {
		return mBuffer;
	}
}
