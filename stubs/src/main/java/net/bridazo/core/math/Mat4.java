// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.core.math;

import net.minecraft.util.math.vector.Matrix4f;
import net.minecraft.util.math.vector.Vector3f;

/** Mutable 4x4 matrix (row-major); translate/rotate/scale multiply on the right and return this. */
public class Mat4 {
    public final double[] m = new double[16];

    public Mat4(double m00, double m01, double m02, double m03,
                double m10, double m11, double m12, double m13,
                double m20, double m21, double m22, double m23,
                double m30, double m31, double m32, double m33) {
        double[] v = {m00, m01, m02, m03, m10, m11, m12, m13, m20, m21, m22, m23, m30, m31, m32, m33};
        System.arraycopy(v, 0, m, 0, 16);
    }

    public static Mat4 identity() {
        return new Mat4(1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1);
    }

    public Mat4 mulRight(Mat4 o) {
        double[] r = new double[16];
        for (int i = 0; i < 4; i++)
            for (int j = 0; j < 4; j++) {
                double s = 0;
                for (int k = 0; k < 4; k++) s += m[i * 4 + k] * o.m[k * 4 + j];
                r[i * 4 + j] = s;
            }
        System.arraycopy(r, 0, m, 0, 16);
        return this;
    }

    public Mat4 translate(Vec3 v) {
        return mulRight(new Mat4(1, 0, 0, v.x, 0, 1, 0, v.y, 0, 0, 1, v.z, 0, 0, 0, 1));
    }

    public Mat4 scale(double x, double y, double z) {
        return mulRight(new Mat4(x, 0, 0, 0, 0, y, 0, 0, 0, 0, z, 0, 0, 0, 0, 1));
    }

    public Mat4 scale(Vec3 v) {
        return scale(v.x, v.y, v.z);
    }

    public Mat4 rotateDeg(Vector3f axis, float degrees) {
        double ax = axis.func_195899_a(), ay = axis.func_195900_b(), az = axis.func_195902_c();
        double l = Math.sqrt(ax * ax + ay * ay + az * az);
        if (l < 1.0E-12) return this;
        ax /= l; ay /= l; az /= l;
        double a = Math.toRadians(degrees), c = Math.cos(a), s = Math.sin(a), t = 1 - c;
        return mulRight(new Mat4(
                t * ax * ax + c, t * ax * ay - s * az, t * ax * az + s * ay, 0,
                t * ax * ay + s * az, t * ay * ay + c, t * ay * az - s * ax, 0,
                t * ax * az - s * ay, t * ay * az + s * ax, t * az * az + c, 0,
                0, 0, 0, 1));
    }

    /** Applies the matrix to a point. */
    public Vec3 transform(Vec3 p) {
        double nx = m[0] * p.x + m[1] * p.y + m[2] * p.z + m[3];
        double ny = m[4] * p.x + m[5] * p.y + m[6] * p.z + m[7];
        double nz = m[8] * p.x + m[9] * p.y + m[10] * p.z + m[11];
        return new Vec3(nx, ny, nz);
    }

    /** For rendering, which does nothing in this stand-in. */
    public Matrix4f to4f() {
        return Matrix4f.func_226593_a_(1.0F, 1.0F, 1.0F);
    }
}
