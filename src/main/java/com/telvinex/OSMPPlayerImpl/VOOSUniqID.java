package com.telvinex.OSMPPlayerImpl;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device UUID reported by analytics: made once, then kept in the app's preferences.
 */
class VOOSUniqID {
	private static final String PREFS = "VOOSUniqID";
	private static final String KEY = "uuid";

	private final Context mContext;

	VOOSUniqID(Context context) {
		mContext = context;
	}

	String getDeviceUUIDString() {
		SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// The first call makes and stores the UUID, and every later call reads it back.
		String uuid = prefs.getString(KEY, null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			// apply saves in the background. The in-memory preferences already hold the value, so
			// a call right after reads the same UUID.
			prefs.edit().putString(KEY, uuid).apply();
		}
		return uuid;
	}
}
