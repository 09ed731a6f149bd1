/*
 * Loads native libraries, first from a file path and otherwise by library name. When loading fails
 * it logs and answers false instead of throwing.
 */
package com.telvinex.OSMPUtils;

import java.io.File;

/** Loads the engine's native libraries, from a file path or by name. */
public class voLoadJNI {
	private static final String TAG = "@@@voLoadJNI";

	public static boolean loadOneLibInPath(String path) {
		try {
			// A null path, or one that is not an existing file, answers false without calling
			// System.load.
			if (path == null || !new File(path).isFile()) {
				return false;
			}
			System.load(path);
			return true;
		} catch (LinkageError | RuntimeException e) {
			voLog.e(TAG, "load %s failed: %s", path, e);
			return false;
		}
	}

	public static boolean loadProductLib(String dir, String name) {
		// For dir /d and name foo this tries /d/libfoo.so first, then falls back to
		// System.loadLibrary with the bare name.
		if (dir != null && loadOneLibInPath(new File(dir, "lib" + name + ".so").getPath())) {
			return true;
		}
		try {
			System.loadLibrary(name);
			return true;
		} catch (LinkageError | RuntimeException e) {
			voLog.e(TAG, "loadLibrary %s failed: %s", name, e);
			return false;
		}
	}
}
