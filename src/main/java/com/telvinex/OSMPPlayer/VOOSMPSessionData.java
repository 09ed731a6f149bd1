package com.telvinex.OSMPPlayer;

/**
 * The session data of an HLS master playlist: one attribute list per EXT-X-SESSION-DATA tag.
 */
public interface VOOSMPSessionData {
	/**
	 * Each item is the attribute list of one tag, e.g. DATA-ID="x",VALUE="y".
	 */
	String[] getItems();
}
