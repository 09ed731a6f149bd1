package com.telvinex.OSMPUtils;

/**
 * The picture-timing SEI of a video frame.
 */
public interface voOSSEIPicTiming {
	/**
	 * Values as the engine reports them, without conversion.
	 */
	int CpbRemovalDelay();
	int DpbOutputDelay();
	int PictureStructure();
}
