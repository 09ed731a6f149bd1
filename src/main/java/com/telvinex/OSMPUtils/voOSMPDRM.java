package com.telvinex.OSMPUtils;

import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;

/** Loads the DRM library the app names from the player's library path. */
public class voOSMPDRM {
	private static final String TAG = "@@@voOSMPDRM";
	private String mLibName;

	public int creatDRM(Long handle, String libPath, String libName) {
		// A null name or a failed load answers VO_OSMP_ERR_JNI and keeps any earlier library name.
		if (libName == null || !voLoadJNI.loadProductLib(libPath, libName)) {
			voLog.e(TAG, "DRM library %s not loaded from %s", libName, libPath);
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI.getValue();
		}
		mLibName = libName;
		voLog.i(TAG, "DRM library %s loaded, handle %s", libName, handle);
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
	}

	/** A loaded library stays in the process; the wrapper only forgets it. */
	public int destoryDRM(Long handle) {
		// Without a successful creatDRM, or after destoryDRM, answers VO_OSMP_ERR_UNINITIALIZE;
		// the handle is only logged.
		if (mLibName == null) {
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
		}
		voLog.i(TAG, "DRM library %s released, handle %s", mLibName, handle);
		mLibName = null;
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
	}
}
