package com.telvinex.OSMPUtils;

/** The format the audio render plays and the size of the buffer it pulls from the engine. */
public class voOSAudioRenderFormat {
	private final int mSampleRate;
	private final int mChannels;
	private final int mSampleBits;
	private final int mBufferSize;

	public voOSAudioRenderFormat(int sampleRate, int channels, int sampleBits, int bufferSize) {
		mSampleRate = sampleRate;
		mChannels = channels;
		mSampleBits = sampleBits;
		mBufferSize = bufferSize;
	}

	public int getSampleRate() {
		return mSampleRate;
	}

	public int getChannels() {
		return mChannels;
	}

	public int getSampleBits() {
		return mSampleBits;
	}

	public int getBufferSize() {
		return mBufferSize;
	}
}
