package com.telvinex.OSMPSensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.telvinex.OSMPUtils.voLog;

/**
 * Head tracking from the rotation-vector sensor: keeps the 4x4 rotation matrix of the last
 * sensor event as the head view.
 */
public class voSphericalVideoViewImpl implements SensorEventListener {
	private static final String TAG = "@@@voSphericalVideoViewImpl";

	private final SensorManager mSensorManager;
	private final Sensor mSensor;
	/**
	 * 16 values, because getRotationMatrixFromVector fills a 4x4 matrix when given an array of
	 * that length.
	 */
	private final float[] mHeadView = new float[16];

	private voSphericalVideoViewImpl(SensorManager sm, Sensor sensor) {
		mSensorManager = sm;
		mSensor = sensor;
		// Starts as the identity, which is what getLastHeadView answers before any event.
		mHeadView[0] = mHeadView[5] = mHeadView[10] = mHeadView[15] = 1;
	}

	/** Null when the device has no sensor manager or no rotation-vector sensor. */
	public static voSphericalVideoViewImpl createFromContext(Context context) {
		SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sm == null ? null : sm.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
		if (sensor == null) {
			voLog.i(TAG, "no rotation vector sensor");
			return null;
		}
		return new voSphericalVideoViewImpl(sm, sensor);
	}

	public void startTracking() {
		mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
	}

	public void stopTracking() {
		// Unregisters this listener from every sensor it was registered for.
		mSensorManager.unregisterListener(this);
	}

	/** A copy of the last head view; the identity before any sensor event. */
	public synchronized float[] getLastHeadView() {
		// Shares the lock with onSensorChanged, so a reader never sees a half-written matrix. The
		// clone keeps callers from changing the stored one.
		return mHeadView.clone();
	}

	@Override
	public synchronized void onSensorChanged(SensorEvent event) {
		SensorManager.getRotationMatrixFromVector(mHeadView, event.values);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
