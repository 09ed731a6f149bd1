package com.qualelia.client;

import android.util.Log;

/**
 * The player API's logging, written to android.util.Log.
 */
public class SMLog {

	/**
	 * Tag and message are passed to android.util.Log unchanged, so every player log goes through
	 * this one class.
	 */
	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
