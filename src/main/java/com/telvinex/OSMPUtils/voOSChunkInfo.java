package com.telvinex.OSMPUtils;

/**
 * A media chunk of an adaptive stream, as the engine reports it.
 */
public interface voOSChunkInfo {

	enum VOOSMP_CHUNK_ERROR_TYPE {
		VOOSMP_CHUNK_ERROR_NONE,
		VOOSMP_CHUNK_ERROR_DOWNLOAD,
		VOOSMP_CHUNK_ERROR_DRM,
		VOOSMP_CHUNK_ERROR_FORMAT,
		VOOSMP_CHUNK_ERROR_MAX;

		public int getValue() {
			return ordinal();
		}

		/** An unknown value answers VOOSMP_CHUNK_ERROR_MAX. */
		public static VOOSMP_CHUNK_ERROR_TYPE valueOf(int value) {
			// Maps by ordinal, so reordering the constants changes each engine value's meaning;
			// e.g. 2 is ERROR_DRM, -1 or 9 is MAX.
			return value >= 0 && value < VOOSMP_CHUNK_ERROR_MAX.ordinal() ? values()[value] : VOOSMP_CHUNK_ERROR_MAX;
		}
	}

	int Type();
	String RootUrl();
	String Url();
	long StartTime();
	long Duration();
	long TimeScale();
	VOOSMP_CHUNK_ERROR_TYPE ErrorType();
	int ErrorCode();
	long ChunkID();
	long DownloadTime();
	long DownloadSize();
	int Bitrate();
}
