package com.telvinex.OSMPUtils;

import android.media.AudioFormat;

import java.util.Arrays;
import java.util.HashMap;

/**
 * The audio encodings an HDMI sink reports, and whether it is plugged.
 */
public class VOSupportEncoding {
	private final int[] mEncodings;
	private final int mIsPlugged;

	public VOSupportEncoding(int[] encodings, int isPlugged) {
		// Copied, so later changes to the caller's array cannot change equals or hashCode; null
		// becomes empty.
		mEncodings = encodings == null ? new int[0] : encodings.clone();
		mIsPlugged = isPlugged;
	}

	public int getIsPlugged() {
		return mIsPlugged;
	}

	/** AudioFormat encoding → the codec name the engine takes for it ("AC3", "EAC3", else the number). */
	public HashMap<Integer, String> getCapableEncodings() {
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		for (int enc : mEncodings) {
			String name;
			if (enc == AudioFormat.ENCODING_AC3) {
				name = "AC3";
			} else if (enc == AudioFormat.ENCODING_E_AC3) {
				name = "EAC3";
			} else {
				name = String.valueOf(enc);
			}
			// Keyed by encoding, so a duplicate in the array yields one entry.
			map.put(enc, name);
		}
		return map;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof VOSupportEncoding)) {
			return false;
		}
		VOSupportEncoding other = (VOSupportEncoding) o;
		// Order counts: the same encodings in another order compare unequal.
		return mIsPlugged == other.mIsPlugged && Arrays.equals(mEncodings, other.mEncodings);
	}

	@Override
	public int hashCode() {
		// Built from the same fields as equals, so equal objects hash alike.
		return 31 * Arrays.hashCode(mEncodings) + mIsPlugged;
	}
}
