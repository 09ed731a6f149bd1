/*
 * Records decoder settings in memory and forwards codec-type choices to the engine through a
 * listener, which must be set first. setParam only stores a value per VARSKEY. setCodeType is the
 * one call that reaches the listener, and it returns the listener's answer.
 */
package com.telvinex.OSMPUtils;

import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;

import java.io.File;
import java.util.EnumMap;

/**
 * Keeps the player's decoder settings and passes the chosen codec types to the engine through its
 * listener.
 */
public class voUnifyDecoderManager {
	private static final String TAG = "@@@voUnifyDecoderManager";

	public enum VARSKEY {
		VARSKEY_CONTEXT,
		VARSKEY_VIEW_CONTROL,
		VARSKEY_RENDER_TYPE,
		VARSKEY_ENABLE_SEI_POST_PROCESS_VIDEO,
		VARSKEY_VERIMATRIX,
		VARSKEY_ADAPTIVE_PLAYBACK
	}

	public interface onUnifyDecoderListener {
		int onUnifyDecoderSetParam(long id, Object param);

		void onUnifyDecoderEvent(int id, int param1, int param2, Object obj);
	}

	/**
	 * One slot per VARSKEY: a later setParam for the same key replaces the earlier value, and
	 * EnumMap accepts null values.
	 */
	private final EnumMap<VARSKEY, Object> mVars = new EnumMap<VARSKEY, Object>(VARSKEY.class);
	private onUnifyDecoderListener mListener;
	private String mWhiteListFile;
	private boolean mCardBoard = false;
	private boolean mSpherical = false;
	private boolean mCubemap = false;

	public void setListener(onUnifyDecoderListener listener) {
		mListener = listener;
	}

	public int setParam(VARSKEY key, Object value) {
		mVars.put(key, value);
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
	}

	/** Sends the decoder bits to the engine as parameter paramId and returns the engine's answer. */
	public int setCodeType(int paramId, int decoderBits) {
		// Calling this before setListener yields VO_OSMP_ERR_UNINITIALIZE rather than a
		// NullPointerException.
		if (mListener == null) {
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue();
		}
		voLog.i(TAG, "set code type 0x%X = 0x%X", paramId, decoderBits);
		return mListener.onUnifyDecoderSetParam(paramId, Integer.valueOf(decoderBits));
	}

	/** The file must exist. */
	public int setSmoothBAWhiteListFile(String filePath) {
		// Refuses null and paths that are missing or name a directory, since isFile is false for
		// those. A refused call leaves any earlier accepted path in place.
		if (filePath == null || !new File(filePath).isFile()) {
			voLog.e(TAG, "white list file not found: %s", filePath);
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT.getValue();
		}
		mWhiteListFile = filePath;
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue();
	}

	public void enableCardBoardVideo(boolean enable) {
		mCardBoard = enable;
	}

	public void enableSphericalVideo(boolean enable) {
		mSpherical = enable;
	}

	public void enableCubemapVideo(boolean enable) {
		mCubemap = enable;
	}
}
