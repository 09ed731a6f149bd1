package com.telvinex.OSMPPlayer;

/**
 * A downloaded playlist of an adaptive stream, as reported with playlist events.
 */
public interface VOOSMPPlaylistData {
	String getRootURL();
	String getURL();
	String getNewURL();
	/**
	 * The raw playlist bytes; getDataSize gives their length.
	 */
	byte[] getData();
	int getDataSize();
	int getPlaylistType();
	int getErrorType();
	int getErrorCode();
}
