package com.telvinex.OSMPPlayer;

/**
 * What the app is told when an HTTP download of the source fails.
 */
public interface VOOSMPHTTPDownloadFailure {

	enum VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON {
		VO_OSMP_HTTP_CONNECT_FAILED,
		VO_OSMP_HTTP_INVALID_RESPONSE,
		VO_OSMP_HTTP_CLIENT_ERROR,
		VO_OSMP_HTTP_SERVER_ERROR,
		VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON_MAX;

		/**
		 * Codes are the ordinals, so reordering the constants changes them: CONNECT_FAILED is 0
		 * through SERVER_ERROR 3, and MAX is 4.
		 */
		public int getValue() {
			return ordinal();
		}

		/** An unknown code answers VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON_MAX. */
		public static VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON valueOf(int value) {
			// Negative values, and values of 4 or above, give MAX.
			return value >= 0 && value < VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON_MAX.ordinal() ? values()[value] : VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON_MAX;
		}
	}

	VO_OSMP_HTTP_DOWNLOAD_FAILURE_REASON getReason();
	String getResponse();
	String getURL();
	String getResponsePayload();
}
