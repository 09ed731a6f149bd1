package com.telvinex.OSMPUtils;

import com.telvinex.OSMPUtils.voOSType.VOOSMP_AUDIO_CODINGTYPE;

/**
 * Turns an audio codec of the engine on or off.
 */
public class voOSLoadAudioCodec {
	private final VOOSMP_AUDIO_CODINGTYPE mCodec;
	private final boolean mEnable;

	/**
	 * enable true turns the codec on, false off; the codec is stored as given.
	 */
	public voOSLoadAudioCodec(VOOSMP_AUDIO_CODINGTYPE codec, boolean enable) {
		mCodec = codec;
		mEnable = enable;
	}

	public VOOSMP_AUDIO_CODINGTYPE getCodec() {
		return mCodec;
	}

	public boolean isEnable() {
		return mEnable;
	}
}
