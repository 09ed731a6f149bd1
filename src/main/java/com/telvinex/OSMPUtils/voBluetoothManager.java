/*
 * Keeps one flag for whether Bluetooth A2DP audio is connected, and tells the listener through
 * SetParam only when that flag flips. init seeds the flag from the current audio output devices
 * and then registers for A2DP connection-state broadcasts. Each broadcast passes through report,
 * which drops repeats of the known state. uninit removes the receiver, and does nothing when none
 * is registered.
 */
package com.telvinex.OSMPUtils;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

/**
 * Follows Bluetooth audio (A2DP) connections and reports each change of the connected state as
 * parameter 4141 (1 connected, 0 not).
 */
public class voBluetoothManager {
	private static final String TAG = "@@@voBluetoothManager";

	public interface onStatusChangeListener {
		int SetParam(long nID, Object param);
	}

	private final Context mContext;
	private final onStatusChangeListener mListener;
	private boolean mConnected = false;
	private boolean mRegistered = false;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing state extra counts as disconnected. The connecting and disconnecting
			// states match neither branch and are ignored.
			int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
			if (state == BluetoothProfile.STATE_CONNECTED) {
				report(true);
			} else if (state == BluetoothProfile.STATE_DISCONNECTED) {
				report(false);
			}
		}
	};

	public voBluetoothManager(Context context, onStatusChangeListener listener) {
		mContext = context;
		mListener = listener;
	}

	/** Takes the current A2DP output state as the start, then listens. */
	public void init() {
		if (mRegistered) {
			return;
		}
		AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		if (am != null) {
			// Any A2DP output device sets the flag. Because of |= nothing here clears it, so a
			// true left from earlier stays.
			for (AudioDeviceInfo dev : am.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
				mConnected |= dev.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP;
			}
		}
		// The start state is read before the receiver goes in, so the first broadcast is compared
		// against the device's real state.
		mContext.registerReceiver(mReceiver, new IntentFilter(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED));
		mRegistered = true;
		voLog.i(TAG, "init, bluetooth audio connected: %b", mConnected);
	}

	public void uninit() {
		if (mRegistered) {
			mContext.unregisterReceiver(mReceiver);
			mRegistered = false;
		}
	}

	private void report(boolean connected) {
		// Only changes go out. With the flag true, a CONNECTED broadcast sends nothing, and a
		// later DISCONNECTED sends SetParam(4141, 0) once.
		if (connected == mConnected) {
			return;
		}
		mConnected = connected;
		voLog.i(TAG, "bluetooth audio connected: %b", connected);
		// The listener's return value is not used.
		mListener.SetParam(4141L, Integer.valueOf(connected ? 1 : 0));
	}
}
