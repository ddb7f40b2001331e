/*
 * Holds two static helpers: one rewrites a projection matrix in place so that clipping happens at
 * a horizontal plane at a given height, and one interpolates with an amount clamped to 0..1.
 */
package oneblock;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public final class MatrixMath {

	private MatrixMath() {
	}

	// Replaces the projection's near plane with the given horizontal plane (oblique clipping).
	public static void applyObliqueNearPlane(Matrix4f projection, Matrix4f view, float waterY) {
		Vector4f plane = new Vector4f(0.0F, -1.0F, 0.0F, waterY);
		// Planes transform by the inverse transpose of a matrix, so this moves the plane (normal
		// pointing down, offset waterY) from world space into view space.
		new Matrix4f(view).invert().transpose().transform(plane);
		Vector4f clipCorner = new Vector4f(Math.signum(plane.x), Math.signum(plane.y), 1.0F, 1.0F);
		// The clip-space corner on the far side of the plane, taken back through the inverse
		// projection, is the view-space point the rescaled plane must pass through so the far
		// plane stays usable.
		new Matrix4f(projection).invert().transform(clipCorner);
		plane.mul(2.0F / plane.dot(clipCorner));
		// JOML names elements mColumnRow, so these four writes replace the third row with the
		// scaled plane minus the fourth row, which makes clip z compare against the plane.
		projection.m02(plane.x - projection.m03());
		projection.m12(plane.y - projection.m13());
		projection.m22(plane.z - projection.m23());
		projection.m32(plane.w - projection.m33());
	}

	public static double lerpClamped(double from, double to, double amount) {
		double center = from - 0.5;
		double span = to - center;
		return center + span * Math.max(0.0, Math.min(1.0, amount));
	}
}
