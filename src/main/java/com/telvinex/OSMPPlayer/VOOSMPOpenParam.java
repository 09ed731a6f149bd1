package com.telvinex.OSMPPlayer;

/**
 * What a source is opened with: the decoder mask (VO_OSMP_DECODER_TYPE bits) and an optional DRM
 * licence manager.
 */
public class VOOSMPOpenParam {
	/**
	 * Starts at 0, no decoder bits, until set. HLSPlayer sets the video and audio software bits
	 * OR-ed together.
	 */
	private int mDecoderType;
	private VOOSMPDrmLicenseManager mDrmLicenseManager;

	public void setDecoderType(int decoderType) {
		mDecoderType = decoderType;
	}

	public int getDecoderType() {
		return mDecoderType;
	}

	public void setDrmLicenseManager(VOOSMPDrmLicenseManager drmLicenseManager) {
		mDrmLicenseManager = drmLicenseManager;
	}

	public VOOSMPDrmLicenseManager getDrmLicenseManager() {
		return mDrmLicenseManager;
	}
}
