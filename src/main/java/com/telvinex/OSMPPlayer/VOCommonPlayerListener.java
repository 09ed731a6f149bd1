package com.telvinex.OSMPPlayer;

import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;

/**
 * Receives the engine's events. onVOEvent runs on the player's handler thread; onVOSyncEvent runs
 * on the engine's thread and its return code goes back to the engine.
 */
public interface VOCommonPlayerListener {

	VO_OSMP_RETURN_CODE onVOEvent(VO_OSMP_CB_EVENT_ID nID, int nParam1, int nParam2, Object obj);

	VO_OSMP_RETURN_CODE onVOSyncEvent(VO_OSMP_CB_SYNC_EVENT_ID nID, int nParam1, int nParam2, Object obj);

	/**
	 * Values are the engine's numeric IDs; HLSPlayer passes getValue() to the player listener.
	 */
	enum VO_OSMP_CB_EVENT_ID {
		VO_OSMP_CB_SEEK_COMPLETE(13),
		VO_OSMP_CB_VIDEO_SIZE_CHANGED(15),
		VO_OSMP_CB_VIDEO_RENDER_START(22),
		VO_OSMP_CB_SEI_INFO(25),
		VO_OSMP_CB_PCM_OUTPUT(28),
		VO_OSMP_CB_DECODER_STATUS(33),
		VO_OSMP_CB_BLOCK_OUTPUT(37),
		VO_OSMP_CB_VIDEO_ASPECT_RATIO(42),
		VO_OSMP_CB_VIDEO_DISPLAY_CHANGED(46),
		VO_OSMP_CB_THUMBNAILS_REQUEST_UPDATE(52),
		VO_OSMP_SRC_CB_OPEN_FINISHED(33554448),
		VO_OSMP_SRC_CB_CUSTOMER_TAG(33554464),
		VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO(33554480),
		VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_WARNING(33554512),
		VO_OSMP_SRC_CB_IO_HTTP_START_DOWNLOAD(50331650),
		VO_OSMP_SRC_CB_IO_HTTP_DOWNLOAD_FAIL(50331651),
		/**
		 * 0xFFFFFFFF is -1 as a Java int, so getValue answers -1.
		 */
		VO_OSMP_CB_EVENT_ID_MAX(0xFFFFFFFF);

		private final int value;

		VO_OSMP_CB_EVENT_ID(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/** An ID the player does not know answers VO_OSMP_CB_EVENT_ID_MAX, which is not sent. */
		public static VO_OSMP_CB_EVENT_ID valueOf(int value) {
			// A value of -1 also maps to MAX, since that is MAX's own value.
			for (VO_OSMP_CB_EVENT_ID id : values()) {
				if (id.value == value) {
					return id;
				}
			}
			return VO_OSMP_CB_EVENT_ID_MAX;
		}
	}

	/** The engine names the synchronous events itself; the player names none. */
	enum VO_OSMP_CB_SYNC_EVENT_ID {
	}

	enum VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT {
		VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_CHUNK_DROPPED(5),
		VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_CHUNK_DOWNLOADOK(6),
		VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_PLAYLIST_DOWNLOADOK(7),
		VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MEDIATYPE_CHANGE(10),
		VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_SESSION_DATA(13);

		private final int value;

		VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	enum VO_OSMP_SRC_CUSTOMERTAGID {
		VO_OSMP_SRC_CUSTOMERTAGID_TIMEDTAG(1),
		VO_OSMP_SRC_CUSTOMERTAG_DASH_EMSG_BOX(2),
		/**
		 * Also -1 as a Java int.
		 */
		VO_OSMP_SRC_CUSTOMERTAGID_MAX(0xFFFFFFFF);

		private final int value;

		VO_OSMP_SRC_CUSTOMERTAGID(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
}
