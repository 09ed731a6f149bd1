package com.telvinex.OSMPPlayer;

/**
 * The engine's public enumerations. Each constant's value is the number the engine uses for it.
 */
public class VOOSMPType {

	/**
	 * Every error code has the top bit set, so as an int it is negative; only success is 0.
	 */
	public enum VO_OSMP_RETURN_CODE {
		VO_OSMP_ERR_NONE(0),
		VO_OSMP_ERR_ARGUMENT(0x80000004),
		VO_OSMP_ERR_IMPLEMENT(0x80000006),
		VO_OSMP_ERR_OUT_OF_TIME(0x8000000A),
		VO_OSMP_ERR_PARAMID(0x8000000C),
		VO_OSMP_ERR_UNINITIALIZE(0x8000000D),
		VO_OSMP_ERR_UNKNOWN(0x8000000E),
		VO_OSMP_ERR_JNI(0x8000000F);

		private final int value;

		VO_OSMP_RETURN_CODE(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/** A code the player does not name answers VO_OSMP_ERR_UNKNOWN. */
		public static VO_OSMP_RETURN_CODE valueOf(int value) {
			// The values are all distinct, so at most one constant matches.
			for (VO_OSMP_RETURN_CODE code : values()) {
				if (code.value == value) {
					return code;
				}
			}
			return VO_OSMP_ERR_UNKNOWN;
		}
	}

	/** Resuming after an ad has no mode of its own in this player. */
	public enum VO_OSMP_AD_RESUME_MODE {
	}

	public enum VO_OSMP_ASPECT_RATIO {
		VO_OSMP_RATIO_ORIGINAL(0),
		VO_OSMP_RATIO_11(1),
		VO_OSMP_RATIO_43(2),
		VO_OSMP_RATIO_169(3),
		VO_OSMP_RATIO_21(4);

		private final int value;

		VO_OSMP_ASPECT_RATIO(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/** Bit flags: the video decoders take the low bits and the audio decoders the high bits. */
	public enum VO_OSMP_DECODER_TYPE {
		/**
		 * Video flags sit in the low 16 bits and audio flags in bits 16 to 18, so one video and
		 * one audio choice can be OR-ed into one int. For example, SW video with MediaCodec audio
		 * is 0x00020001.
		 */
		VO_OSMP_DEC_VIDEO_SW(0x00000001),
		VO_OSMP_DEC_VIDEO_IOMX(0x00000002),
		VO_OSMP_DEC_VIDEO_MEDIACODEC(0x00000004),
		VO_OSMP_DEC_VIDEO_HARDWARE_AUTO_SELECTED(0x00000008),
		VO_OSMP_DEC_AUDIO_SW(0x00010000),
		VO_OSMP_DEC_AUDIO_MEDIACODEC(0x00020000),
		VO_OSMP_DEC_AUDIO_IOMX(0x00040000);

		private final int value;

		VO_OSMP_DECODER_TYPE(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public enum VO_OSMP_PLAYER_ENGINE {
		VO_OSMP_VOME2_PLAYER(0);

		private final int value;

		VO_OSMP_PLAYER_ENGINE(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public enum VO_OSMP_RENDER_TYPE {
		VO_OSMP_RENDER_TYPE_NATIVE_WINDOW(0);

		private final int value;

		VO_OSMP_RENDER_TYPE(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/** Manual and automatic carry Android's own Settings values. */
	public enum VO_OSMP_SCREEN_BRIGHTNESS_MODE {
		VO_OSMP_SCREEN_BRIGHTNESS_MODE_MANUAL(0),
		VO_OSMP_SCREEN_BRIGHTNESS_MODE_AUTOMATIC(1),
		/**
		 * 0xFFFFFFFF is -1 as an int. valueOf also answers this constant for any number that is
		 * neither 0 nor 1.
		 */
		VO_OSMP_SCREEN_BRIGHTNESS_MODE_MAX(0xFFFFFFFF);

		private final int value;

		VO_OSMP_SCREEN_BRIGHTNESS_MODE(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public static VO_OSMP_SCREEN_BRIGHTNESS_MODE valueOf(int value) {
			for (VO_OSMP_SCREEN_BRIGHTNESS_MODE mode : values()) {
				if (mode.value == value) {
					return mode;
				}
			}
			return VO_OSMP_SCREEN_BRIGHTNESS_MODE_MAX;
		}
	}

	public enum VO_OSMP_SRC_FLAG {
		/**
		 * A single bit (bit 4), so it can be OR-ed into a flag word.
		 */
		VO_OSMP_FLAG_SRC_OPEN_ASYNC(0x00000010);

		private final int value;

		VO_OSMP_SRC_FLAG(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public enum VO_OSMP_SRC_FORMAT {
		VO_OSMP_SRC_AUTO_DETECT(0);

		private final int value;

		VO_OSMP_SRC_FORMAT(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public enum VO_OSMP_STATE {
		VO_OSMP_STATE_STOPPED(0),
		VO_OSMP_STATE_PLAYING(1),
		VO_OSMP_STATE_PAUSED(2),
		/**
		 * -1 as an int. valueOf answers it for any state number that is not 0, 1 or 2.
		 */
		VO_OSMP_STATE_MAX(0xFFFFFFFF);

		private final int value;

		VO_OSMP_STATE(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public static VO_OSMP_STATE valueOf(int value) {
			for (VO_OSMP_STATE state : values()) {
				if (state.value == value) {
					return state;
				}
			}
			return VO_OSMP_STATE_MAX;
		}
	}

	/**
	 * Letterbox fits the whole picture in the view, pan-scan fills the view and crops, fit-window
	 * stretches to the view, and original keeps the video's own size.
	 */
	public enum VO_OSMP_ZOOM_MODE {
		/**
		 * The values start at 1, so 0 names no zoom mode.
		 */
		VO_OSMP_ZOOM_LETTERBOX(1),
		VO_OSMP_ZOOM_PANSCAN(2),
		VO_OSMP_ZOOM_FITWINDOW(3),
		VO_OSMP_ZOOM_ORIGINAL(4);

		private final int value;

		VO_OSMP_ZOOM_MODE(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
}
