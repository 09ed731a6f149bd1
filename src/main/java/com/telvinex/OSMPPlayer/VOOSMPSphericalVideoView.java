package com.telvinex.OSMPPlayer;

/**
 * A 360-degree view the player renders from: its rotation (3x3, row-major) and its field of view
 * in degrees.
 */
public interface VOOSMPSphericalVideoView {

	/**
	 * Nine values, row-major, so row r and column c sit at index r*3+c.
	 */
	float[] getRotation();

	float getFOV();
}
