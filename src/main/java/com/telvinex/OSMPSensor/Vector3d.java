package com.telvinex.OSMPSensor;

/**
 * A 3D vector of doubles for the spherical view maths.
 */
public class Vector3d {
	public double x;
	public double y;
	public double z;

	public Vector3d(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public boolean sameValues(Vector3d other) {
		// Exact comparison with no tolerance; a NaN component never matches.
		return x == other.x && y == other.y && z == other.z;
	}

	/** A zero vector stays zero. */
	public void normalize() {
		double len = length();
		if (len != 0) {
			x /= len;
			y /= len;
			z /= len;
		}
	}

	public double length() {
		return Math.sqrt(x * x + y * y + z * z);
	}

	public static double dot(Vector3d a, Vector3d b) {
		return a.x * b.x + a.y * b.y + a.z * b.z;
	}

	/** result = a x b; result may be a or b. */
	public static void cross(Vector3d a, Vector3d b, Vector3d result) {
		// Computed into locals before writing, so result may be a or b.
		double cx = a.y * b.z - a.z * b.y;
		double cy = a.z * b.x - a.x * b.z;
		double cz = a.x * b.y - a.y * b.x;
		result.x = cx;
		result.y = cy;
		result.z = cz;
	}
}
