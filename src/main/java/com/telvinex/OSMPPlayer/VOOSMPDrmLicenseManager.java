package com.telvinex.OSMPPlayer;

/**
 * A DRM licence manager given to the player with the open parameters.
 */
public interface VOOSMPDrmLicenseManager {
	/** The DRM vendor, e.g. "widevine". */
	String getVenderID();

	/** The vendor's preference, passed on to the engine as it is; may be null. */
	String getPreference();

	/** The manager's native context handed to the engine. */
	long getContext();
}
