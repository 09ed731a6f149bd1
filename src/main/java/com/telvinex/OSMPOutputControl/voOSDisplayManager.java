package com.telvinex.OSMPOutputControl;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

/**
 * Answers whether the external displays of a kind (wired HDMI or wireless) are HDCP-protected,
 * that is whether Android marks them secure (Display.FLAG_SECURE).
 */
public class voOSDisplayManager {
	private final DisplayManager mDisplayManager;

	public voOSDisplayManager(Context context) {
		mDisplayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
	}

	public boolean isHDCPForHDMI() {
		return allSecure(true);
	}

	public boolean isHDCPForMiracast() {
		return allSecure(false);
	}

	/**
	 * True when there is at least one external (presentation) display of the kind and each one is
	 * secure. A wired display reports the product info of its sink (read from its EDID); a
	 * wireless display has none.
	 */
	private boolean allSecure(boolean wired) {
		boolean found = false;
		for (Display d : mDisplayManager.getDisplays()) {
			// Skips non-presentation displays and displays of the other kind. A display counts as
			// wired when it has product info.
			if ((d.getFlags() & Display.FLAG_PRESENTATION) == 0 || (d.getDeviceProductInfo() != null) != wired) {
				continue;
			}
			if ((d.getFlags() & Display.FLAG_SECURE) == 0) {
				// One insecure display of the kind is enough to answer false.
				return false;
			}
			found = true;
		}
		// False when no display of the kind exists, so having no external display reads as no
		// HDCP.
		return found;
	}
}
