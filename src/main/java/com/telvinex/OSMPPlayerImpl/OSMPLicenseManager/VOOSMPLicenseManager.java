package com.telvinex.OSMPPlayerImpl.OSMPLicenseManager;

import android.content.Context;

import com.telvinex.OSMPPlayer.VOOSMPDrmLicenseManager;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPUtils.voLog;

/**
 * The engine's built-in DRM licence manager. An app passes an instance in the open parameters to
 * ask for it; the player then makes its own with newLicenseManager. That needs the vendor's
 * licence library, which this build does not have, so none is made.
 */
public class VOOSMPLicenseManager implements VOOSMPDrmLicenseManager {
	private static final String TAG = "@@@VOOSMPLicenseManager";

	/**
	 * Always answers null, so callers must cope with having no manager. libPath is only logged.
	 */
	public static VOOSMPLicenseManager newLicenseManager(Context context, String libPath) {
		voLog.e(TAG, "No DRM licence library in %s, no licence manager", libPath);
		return null;
	}

	/** Opening needs the licence library, so it fails. */
	public int open() {
		voLog.e(TAG, "open: no DRM licence library");
		// The raw int of ERR_UNINITIALIZE; VO_OSMP_RETURN_CODE.valueOf maps it back to that
		// constant.
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
	}

	/** Nothing was opened, so there is nothing to close. */
	public void close() {
	}

	/** Nothing was loaded, so there is nothing to release. */
	public void uninit() {
	}

	@Override
	public String getVenderID() {
		return null;
	}

	@Override
	public String getPreference() {
		return null;
	}

	@Override
	public long getContext() {
		// 0 because no native context is ever opened.
		return 0;
	}
}
