package com.telvinex.OSMPUtils;

/**
 * The session data of an HLS master playlist: one attribute list per EXT-X-SESSION-DATA tag.
 */
public interface voOSSessionData {
	/**
	 * Each string holds one tag's attribute list.
	 */
	String[] getItems();
}
