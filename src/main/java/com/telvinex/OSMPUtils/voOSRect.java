package com.telvinex.OSMPUtils;

/**
 * A rectangle in pixels, e.g. the video's destination box.
 */
public interface voOSRect {
	/**
	 * Four edge coordinates, not an origin and a size.
	 */
	int Left();
	int Top();
	int Right();
	int Bottom();
}
