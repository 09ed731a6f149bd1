package com.telvinex.OSMPUtils;

import android.os.Parcel;

/**
 * Unregistered user-data SEI read from the engine's Parcel: the field count, then each field as
 * its size and, when not empty, its bytes.
 */
public class voOSSEIUserDataImpl {
	private byte[][] mFields;

	public void parse(Parcel parc) {
		parc.setDataPosition(0);
		// A negative count throws NegativeArraySizeException.
		mFields = new byte[parc.readInt()][];
		for (int i = 0; i < mFields.length; i++) {
			int size = parc.readInt();
			// A size of zero or less gives an empty field, never null.
			mFields[i] = new byte[Math.max(size, 0)];
			if (size > 0) {
				parc.readByteArray(mFields[i]);
			}
		}
	}

	public byte[][] getFields() {
		return mFields;
	}
}
