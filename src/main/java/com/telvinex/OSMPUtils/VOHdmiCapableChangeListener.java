/*
 * Turns HDMI audio plug broadcasts into listener calls. Each broadcast becomes a VOSupportEncoding
 * of the reported encodings and plug state, which goes to onHdmiConnectChanged. An unplug also
 * triggers onHdmiDisconnect. register and unregister add and remove the one receiver with the
 * context, and mRegistered makes repeated calls to either harmless.
 */
package com.telvinex.OSMPUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Listens to HDMI audio plug broadcasts and reports the sink's encodings, and each unplug.
 */
public class VOHdmiCapableChangeListener {
	private static final String TAG = "@@@VOHdmiCapableChangeListener";

	public interface Listener {
		void onHdmiConnectChanged(VOSupportEncoding supportEncoding);

		void onHdmiDisconnect();
	}

	private final Context mContext;
	private final Listener mListener;
	private boolean mRegistered = false;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing plug-state extra reads as 0, which is handled as an unplug.
			int plugged = intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0);
			VOSupportEncoding enc = new VOSupportEncoding(intent.getIntArrayExtra(AudioManager.EXTRA_ENCODINGS), plugged);
			voLog.i(TAG, "HDMI audio plug state %d, encodings %s", plugged, enc.getCapableEncodings().values());
			// Called on every broadcast, unplug included, so on unplug the listener first sees
			// plug state 0 with whatever encodings came, then onHdmiDisconnect.
			mListener.onHdmiConnectChanged(enc);
			if (plugged == 0) {
				mListener.onHdmiDisconnect();
			}
		}
	};

	public VOHdmiCapableChangeListener(Context context, Listener listener) {
		mContext = context;
		mListener = listener;
	}

	public void register() {
		// The flag keeps a second register from adding the receiver twice. It also lets unregister
		// skip unregisterReceiver, which throws for a receiver that is not registered.
		if (!mRegistered) {
			mContext.registerReceiver(mReceiver, new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG));
			mRegistered = true;
		}
	}

	public void unregister() {
		if (mRegistered) {
			mContext.unregisterReceiver(mReceiver);
			mRegistered = false;
		}
	}
}
