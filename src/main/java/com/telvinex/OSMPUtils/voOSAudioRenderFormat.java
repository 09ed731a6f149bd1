package com.telvinex.OSMPUtils;

/** The format the audio render plays and the size of the buffer it pulls from the engine. */
public class voOSAudioRenderFormat extends voOSAudioFormatImpl {
	/**
	 * Fixed at construction; unlike the inherited fields it has no setter.
	 */
	private final int mBufferSize;

	public voOSAudioRenderFormat(int sampleRate, int channels, int sampleBits, int bufferSize) {
		super(sampleRate, channels, sampleBits);
		mBufferSize = bufferSize;
	}

	public int getBufferSize() {
		return mBufferSize;
	}
}
