package com.telvinex.OSMPUtils;

/**
 * Engine-internal enumerations.
 */
public class voOSType {

	/** Output-control bit flags, as the engine's output-control events combine them. */
	public enum VOOSMP_OUTPUT_CONTROL_TYPE {
		VOOSMP_OUTPUT_CONTROL_TYPE_HDCP(0x1),
		VOOSMP_OUTPUT_CONTROL_TYPE_ANTI_MIRRORING(0x2),
		VOOSMP_OUTPUT_CONTROL_TYPE_ALL_DISPLAY(0x4),
		/**
		 * As an int, 0xFFFFFFFF is -1; valueOf also answers this constant for any value it does
		 * not know.
		 */
		VOOSMP_OUTPUT_CONTROL_TYPE_MAX(0xFFFFFFFF);

		private final int mValue;

		VOOSMP_OUTPUT_CONTROL_TYPE(int value) {
			mValue = value;
		}

		public int getValue() {
			return mValue;
		}

		/** An unknown value answers VOOSMP_OUTPUT_CONTROL_TYPE_MAX. */
		public static VOOSMP_OUTPUT_CONTROL_TYPE valueOf(int value) {
			for (VOOSMP_OUTPUT_CONTROL_TYPE type : values()) {
				if (type.mValue == value) {
					return type;
				}
			}
			return VOOSMP_OUTPUT_CONTROL_TYPE_MAX;
		}
	}

	/** Audio codings the render can output; the engine numbers them in this order. */
	public enum VOOSMP_AUDIO_CODINGTYPE {
		VOOSMP_AUDIO_CodingPCM,
		VOOSMP_AUDIO_CodingAC3,
		VOOSMP_AUDIO_CodingEAC3,
		VOOSMP_AUDIO_CodingDOLBY;

		public int getValue() {
			// The value is the declaration position, so reordering or inserting a constant changes
			// the number the engine receives.
			return ordinal();
		}
	}

	/** The SEI kinds the engine reports. */
	public enum VOOSMP_SEI_EVENT_FLAG {
		VOOSMP_FLAG_SEI_EVENT_PIC_TIMING(0x1),
		VOOSMP_FLAG_SEI_USER_DATA_UNREGISTERED(0x2);

		private final int mValue;

		VOOSMP_SEI_EVENT_FLAG(int value) {
			mValue = value;
		}

		public int getValue() {
			return mValue;
		}
	}
}
