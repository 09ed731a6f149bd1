package com.telvinex.OSMPPlayer;

/**
 * A thumbnail picture of the stream at a time.
 */
public interface VOOSMPThumbnail {
	byte[] getThumbnailData();
	int getDataSize();
	int getWidth();
	int getHeight();
	/**
	 * The time in the stream this thumbnail shows.
	 */
	int getTimestamp();
}
