package com.telvinex.OSMPPlayerImpl;

import com.telvinex.OSMPUtils.voOSSEIUserDataImpl;

/**
 * The unregistered user-data SEI of a video frame, as the app receives it with the SEI event:
 * one byte field per user-data message.
 */
public class VOOSMPSEIUserDataUnregisteredImpl {
	private byte[][] mFields;

	void setData(voOSSEIUserDataImpl data) {
		// Until setData runs, mFields is null and the getters throw.
		mFields = data.getFields();
	}

	public int getFieldCount() {
		return mFields.length;
	}

	/** 0 for a field that is not there. */
	public int getFieldLength(int index) {
		return index < mFields.length ? mFields[index].length : 0;
	}

	public byte[] getField(int index) {
		// Unlike getFieldLength, an index out of range throws here.
		return mFields[index];
	}
}
