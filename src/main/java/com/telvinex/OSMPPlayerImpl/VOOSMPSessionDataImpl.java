package com.telvinex.OSMPPlayerImpl;

import com.telvinex.OSMPPlayer.VOOSMPSessionData;

/**
 * The app's copy of the engine's session data.
 */
class VOOSMPSessionDataImpl implements VOOSMPSessionData {
	private final String[] mItems;

	VOOSMPSessionDataImpl(String[] items) {
		// Kept as given, not copied; getItems answers the same array.
		mItems = items;
	}

	@Override
	public String[] getItems() {
		return mItems;
	}
}
