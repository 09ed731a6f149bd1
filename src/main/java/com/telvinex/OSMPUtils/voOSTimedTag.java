package com.telvinex.OSMPUtils;

/**
 * A timed metadata tag (ID3 or DASH emsg) of the stream.
 */
public interface voOSTimedTag {
	long TimeStamp();
	/**
	 * Size is read apart from Data, and nothing here ties it to Data().length.
	 */
	int Size();
	byte[] Data();
	int Flag();
	Object Extra();
}
