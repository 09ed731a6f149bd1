/*
 * Describes a download the engine reported: its URL, a reason code, and the server's response and
 * payload. The reason is decoded from the engine's integer.
 */
package com.telvinex.OSMPUtils;

/**
 * An HTTP download the engine started or failed.
 */
public interface voOSIOFailedDesc {

	/**
	 * The engine sends the ordinal, so adding or reordering constants changes how received numbers
	 * decode.
	 */
	enum VOOSMP_SRC_IO_DOWNLOAD_FAIL_REASON {
		VOOSMP_SRC_IO_DOWNLOAD_FAIL_CONNECT,
		VOOSMP_SRC_IO_DOWNLOAD_FAIL_INVALID_RESPONSE,
		VOOSMP_SRC_IO_DOWNLOAD_FAIL_CLIENT_ERROR,
		VOOSMP_SRC_IO_DOWNLOAD_FAIL_SERVER_ERROR,
		VOOSMP_SRC_IO_DOWNLOAD_FAIL_MAX;

		public int getValue() {
			return ordinal();
		}

		/** An unknown value answers VOOSMP_SRC_IO_DOWNLOAD_FAIL_MAX. */
		public static VOOSMP_SRC_IO_DOWNLOAD_FAIL_REASON valueOf(int value) {
			return value >= 0 && value < VOOSMP_SRC_IO_DOWNLOAD_FAIL_MAX.ordinal() ? values()[value] : VOOSMP_SRC_IO_DOWNLOAD_FAIL_MAX;
		}
	}

	String getURL();
	VOOSMP_SRC_IO_DOWNLOAD_FAIL_REASON getReason();
	String getResponse();
	String getResponsePayload();
}
