package com.telvinex.OSMPUtils;

/** The PCM format the engine outputs. */
public interface voOSAudioFormat {
	/**
	 * Read-only view; voOSAudioFormatImpl adds setters that change the values in place.
	 */
	int getSampleRate();

	int getChannels();

	int getSampleBits();
}
