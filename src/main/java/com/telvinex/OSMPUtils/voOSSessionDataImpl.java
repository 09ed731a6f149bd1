package com.telvinex.OSMPUtils;

import android.os.Parcel;

/**
 * Session data read from the engine's Parcel: the item count, then each item as a string.
 */
public class voOSSessionDataImpl implements voOSSessionData {
	private final String[] mItems;

	private voOSSessionDataImpl(String[] items) {
		mItems = items;
	}

	public static voOSSessionData parse(Parcel parc) {
		// Rewinds first, so parsing always starts at the item count wherever the writer left the
		// position.
		parc.setDataPosition(0);
		return new voOSSessionDataImpl(parc.createStringArray());
	}

	@Override
	public String[] getItems() {
		return mItems;
	}
}
