package com.telvinex.OSMPSensor;

/**
 * A row-major 3x3 matrix of doubles for the spherical view maths.
 */
public class Matrix3x3d {
	private final double[] mM = new double[9];

	/** The zero matrix. */
	public Matrix3x3d() {
	}

	public Matrix3x3d(double m00, double m01, double m02, double m10, double m11, double m12,
			double m20, double m21, double m22) {
		mM[0] = m00;
		mM[1] = m01;
		mM[2] = m02;
		mM[3] = m10;
		mM[4] = m11;
		mM[5] = m12;
		mM[6] = m20;
		mM[7] = m21;
		mM[8] = m22;
	}

	public void setIdentity() {
		for (int i = 0; i < 9; i++) {
			// Indexes 0, 4 and 8 are the diagonal, the only ones here divisible by 4.
			mM[i] = (i % 4 == 0) ? 1 : 0;
		}
	}

	/** result = a * b; result may be a or b. */
	public static void mult(Matrix3x3d a, Matrix3x3d b, Matrix3x3d result) {
		// The product goes into a scratch array first, so result may be a or b.
		double[] r = new double[9];
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				r[i * 3 + j] = a.mM[i * 3] * b.mM[j] + a.mM[i * 3 + 1] * b.mM[3 + j] + a.mM[i * 3 + 2] * b.mM[6 + j];
			}
		}
		System.arraycopy(r, 0, result.mM, 0, 9);
	}

	/** result = m * v; result may be v. */
	public static void mult(Matrix3x3d m, Vector3d v, Vector3d result) {
		double x = m.mM[0] * v.x + m.mM[1] * v.y + m.mM[2] * v.z;
		double y = m.mM[3] * v.x + m.mM[4] * v.y + m.mM[5] * v.z;
		double z = m.mM[6] * v.x + m.mM[7] * v.y + m.mM[8] * v.z;
		result.x = x;
		result.y = y;
		result.z = z;
	}

	/** The nine values, row-major. */
	public float[] getArrayF() {
		float[] f = new float[9];
		for (int i = 0; i < 9; i++) {
			// Narrowing to float keeps only about 7 significant digits.
			f[i] = (float) mM[i];
		}
		return f;
	}
}
