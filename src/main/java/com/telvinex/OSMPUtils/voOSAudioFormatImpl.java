/*
 * Stores sample rate, channel count and bits per sample as given, with no range check. The setters
 * change the same object in place, so anyone holding it reads the new values.
 */
package com.telvinex.OSMPUtils;

/** A PCM format the player fills from the engine and updates in place. */
public class voOSAudioFormatImpl implements voOSAudioFormat {
	private int mSampleRate;
	private int mChannels;
	private int mSampleBits;

	public voOSAudioFormatImpl(int sampleRate, int channels, int sampleBits) {
		mSampleRate = sampleRate;
		mChannels = channels;
		mSampleBits = sampleBits;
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

	public void setSampleRate(int sampleRate) {
		mSampleRate = sampleRate;
	}

	public void setChannels(int channels) {
		mChannels = channels;
	}

	public void setSampleBits(int sampleBits) {
		mSampleBits = sampleBits;
	}
}
