package com.telvinex.OSMPPlayer;

/**
 * A media chunk of an adaptive stream, as reported with chunk download and warning events.
 */
public interface VOOSMPChunkInfo {
	int getType();
	String getRootURL();
	String getURL();
	long getStartTime();
	long getDuration();
	/**
	 * Start time and duration are counted in these timescale units per second.
	 */
	long getTimeScale();
	int getErrorType();
	int getErrorCode();
	long getChunkID();
	long getDownloadTime();
	long getDownloadSize();
	int getBitrate();
}
