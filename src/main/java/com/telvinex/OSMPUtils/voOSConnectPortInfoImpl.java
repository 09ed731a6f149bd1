/*
 * Holds the two local ports fixed at construction, audio then video, with no range check.
 */
package com.telvinex.OSMPUtils;

/**
 * The local ports for RTSP audio and video.
 */
public class voOSConnectPortInfoImpl {
	private final int mAudioConnectPort;
	private final int mVideoConnectPort;

	public voOSConnectPortInfoImpl(int audioConnectPort, int videoConnectPort) {
		mAudioConnectPort = audioConnectPort;
		mVideoConnectPort = videoConnectPort;
	}

	public int AudioConnectPort() {
		return mAudioConnectPort;
	}

	public int VideoConnectPort() {
		return mVideoConnectPort;
	}
}
