package com.telvinex.OSMPUtils;

import android.util.Log;

/**
 * Engine logging with printf-style arguments. A format that does not match its arguments is
 * logged as it stands, followed by the arguments, and never throws.
 */
public class voLog {
	private static final String TAG = "@@@voLog";

	/**
	 * Always answers true.
	 */
	public static boolean enablePrintLog() {
		return true;
	}

	private static String format(String fmt, Object... args) {
		// Without arguments the format is never parsed, so a literal % is logged as it stands.
		if (args == null || args.length == 0) {
			return fmt;
		}
		try {
			return String.format(fmt, args);
		} catch (RuntimeException e) {
			StringBuilder sb = new StringBuilder(String.valueOf(fmt));
			for (Object arg : args) {
				sb.append(' ').append(arg);
			}
			return sb.toString();
		}
	}

	public static void v(String tag, String fmt, Object... args) {
		Log.v(tag, format(fmt, args));
	}

	public static void d(String tag, String fmt, Object... args) {
		Log.d(tag, format(fmt, args));
	}

	public static void i(String tag, String fmt, Object... args) {
		Log.i(tag, format(fmt, args));
	}

	public static void w(String tag, String fmt, Object... args) {
		Log.w(tag, format(fmt, args));
	}

	public static void e(String tag, String fmt, Object... args) {
		Log.e(tag, format(fmt, args));
	}

	/**
	 * Logs under this class's own tag.
	 */
	public static void i2(String fmt, Object... args) {
		Log.i(TAG, format(fmt, args));
	}
}
