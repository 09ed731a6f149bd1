/*
 * Combines the latest head-tracking matrix from voSphericalVideoViewImpl with accumulated touch
 * pitch and heading into a 3x3 view rotation, and records the device roll as a side effect. The
 * touch setters add deltas that getRotation clamps and folds in on each call. start and stop
 * forward to sensor tracking. If the sensor helper could not be created, getRotation returns null
 * and start and stop only log.
 */
package com.telvinex.OSMPPlayerImpl;

import android.content.Context;

import com.telvinex.OSMPPlayer.VOOSMPSphericalVideoView;
import com.telvinex.OSMPSensor.Matrix3x3d;
import com.telvinex.OSMPSensor.Vector3d;
import com.telvinex.OSMPSensor.voSphericalVideoViewImpl;
import com.telvinex.OSMPUtils.voLog;

public class VOOSMPSphericalVideoViewImpl implements VOOSMPSphericalVideoView {
	public static final String TAG = "@@@@" + "VOOSMPSphericalVideoViewImpl";
	public static final float maxFOV = 65.0f;
	public static final float minFOV = 1;
	/**
	 * Angles in degrees, accumulated from touch deltas.
	 */
	private float mTouchPitch = 0, mTouchRoll = 0, mTouchHeading = 0;
	private float mFOV = maxFOV;
	/**
	 * Set on each getRotation call; getSensorRoll returns the last computed value.
	 */
	private float mSensorAngleY = 0;
	private Context mContext = null;
	private voSphericalVideoViewImpl mSphericalImpl = null;

	public VOOSMPSphericalVideoViewImpl(Context context) {
		if (context != null) {
			mContext = context;
			mSphericalImpl = voSphericalVideoViewImpl.createFromContext(mContext);
		}
		if (mSphericalImpl == null){
			if(voLog.enablePrintLog()) {
				voLog.i(TAG, "failed to create instance of voSphericalVideoViewImpl");
			}
		}
	}

	/**
	 * Builds the result as tMatZ times tMatX times the sensor matrix, and may rewrite mTouchPitch
	 * and mTouchHeading as it clamps them.
	 */
	@Override
	public float[] getRotation() {
		if (mSphericalImpl == null) {
			if(voLog.enablePrintLog()) {
				voLog.i(TAG, "mSphericalImpl is null");
			}
			return null;
		} else {
		    // 1. get the latest sensor matrix
  			float[] sensorMatrix = mSphericalImpl.getLastHeadView();
			// 2. refine mTouchHeading to [-360,360]
			if(mTouchHeading >= 360){
				mTouchHeading -= 360;
			}else if(mTouchHeading <= -360){
				mTouchHeading += 360;
			}
			// 3. construct the 3x3 sensor matrix.
			Matrix3x3d sMat = new Matrix3x3d(sensorMatrix[0], sensorMatrix[1], sensorMatrix[2],
					sensorMatrix[4], sensorMatrix[5], sensorMatrix[6],
					sensorMatrix[8], sensorMatrix[9], sensorMatrix[10]);
			
			// 4. sensor x axis and reference vectors; cam is rotated by the sensor matrix.
			Vector3d xv = new Vector3d(sensorMatrix[0], sensorMatrix[4], sensorMatrix[8]);
			Vector3d cam = new Vector3d(0, 0, 1);	
			Vector3d up = new Vector3d(0, 1, 0);
			Vector3d top = new Vector3d(0, 0, 1);
			Vector3d right = new Vector3d(1, 0, 0);
			Matrix3x3d.mult(sMat, cam, cam);
			// 5. get sidewise vector: right
			if(!cam.sameValues(top)){//horizontal screen
				Vector3d.cross(cam, top, right);
			}else{//vertical screen
				Vector3d.cross(up, cam, right);
			}
  			right.normalize();
  			// 6. angle between the sensor x axis and the sidewise vector
  			double cosVal;
  			// Divides by the lengths only when they are nonzero, to avoid dividing by zero.
  			if(xv.length()*right.length() != 0){
  				cosVal = Vector3d.dot(xv, right)/(xv.length()*right.length());
  			}else{
  				cosVal = Vector3d.dot(xv, right);
  			}
  			mSensorAngleY = (float) Math.toDegrees(Math.acos(cosVal));
  			// 7. determine the sign of the angle
			Vector3d.cross(right, xv, xv);
			if (Math.toDegrees(Math.acos(Vector3d.dot(xv, cam))) > 90) {
				mSensorAngleY = -mSensorAngleY;
			}
			// 8. rotation around the sidewise axis (touch pitch)
			double ux = right.x;
			double vx = right.y;
			double wx = right.z;
			
			// Stops pitch 5° short of the poles; with cam.z = 0, the limits are 85 and -85.
			// Clamping writes back to mTouchPitch, so drags past a limit are dropped.
			double angleToTop = Math.toDegrees(Math.acos(cam.z)) - 5;
			double angleToBot = Math.toDegrees(-Math.acos(-cam.z)) + 5;
			
			if(mTouchPitch > angleToTop){
				mTouchPitch = (float) angleToTop;
			}else if(mTouchPitch < angleToBot){
				mTouchPitch = (float) angleToBot;
			}
			
			double tSinX = Math.sin(Math.toRadians(mTouchPitch));
			double tCosX = Math.cos(Math.toRadians(mTouchPitch));
			double tSinZ = Math.sin(Math.toRadians(mTouchHeading));
			double tCosZ = Math.cos(Math.toRadians(mTouchHeading));
			// Axis-angle (Rodrigues) rotation by mTouchPitch degrees about the unit vector right.
			Matrix3x3d tMatX = new Matrix3x3d(ux*ux + (1 - ux*ux)*tCosX, ux*vx*(1-tCosX) - wx*tSinX, ux*wx*(1-tCosX)+vx*tSinX,
					ux*vx*(1-tCosX) + wx*tSinX, vx*vx + (1-vx*vx)*tCosX, vx*wx*(1-tCosX) - ux*tSinX,
					ux*wx*(1-tCosX) - vx*tSinX, vx*wx*(1-tCosX) + ux*tSinX, wx*wx + (1-wx*wx)*tCosX);

			// 9. rotation along z axis: heading
			Matrix3x3d tMatZ = new Matrix3x3d(tCosZ, -tSinZ, 0,
					tSinZ, tCosZ, 0,
					0, 0, 1);
			
			// 10. combine the touch rotations with the sensor matrix.
			Matrix3x3d rm = new Matrix3x3d();
			rm.setIdentity();
			Matrix3x3d.mult(tMatZ, tMatX, rm);
			Matrix3x3d.mult(rm, sMat, rm);
			
  			return rm.getArrayF();
		}
	}

	@Override
	public float getFOV() {
		return mFOV;
	}

	public void start() {
		if (mSphericalImpl == null) {
			if(voLog.enablePrintLog()) {
				voLog.i(TAG, "mSphericalImpl is null");
			}
		} else {
			if(voLog.enablePrintLog()) {
				voLog.i(TAG, "sensor start");
			}
			mSphericalImpl.startTracking();
		}
	}

	public void stop() {
		if (mSphericalImpl == null) {
			if(voLog.enablePrintLog()) {
				voLog.i(TAG, "mSphericalImpl is null");
			}
		} else {
			if(voLog.enablePrintLog()) {
				voLog.i(TAG, "sensor stop");
			}
			mSphericalImpl.stopTracking();
		}
	}
	
	
	public void setTouchPitch(float touchPitch){
		// Adds a delta; the total is clamped on the next getRotation call.
		mTouchPitch += touchPitch;
	}
	
	@Deprecated
	public void setTouchRoll(float touchRoll){
		mTouchRoll = touchRoll;
	}
	
	public void setTouchHeading(float touchHeading){
		// Adds a delta; the total is wrapped toward (-360, 360) on the next getRotation call.
		mTouchHeading += touchHeading;
	}
	
	public void setFOV(float FOV){
		// Stored as given, not limited to minFOV or maxFOV.
		mFOV = FOV;
	}
	
	public float getSensorRoll(){
		return mSensorAngleY;
	}
}
