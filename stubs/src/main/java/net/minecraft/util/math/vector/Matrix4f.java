// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.util.math.vector;

public final class Matrix4f {
    final float[] m = new float[16];

    public Matrix4f() {
    }

    public Matrix4f(Matrix4f o) {
        System.arraycopy(o.m, 0, m, 0, 16);
    }

    public Matrix4f(Quaternion q) {
        float x = q.func_195889_a(), y = q.func_195891_b(), z = q.func_195893_c(), w = q.func_195894_d();
        float xx = 2 * x * x, yy = 2 * y * y, zz = 2 * z * z;
        float xy = x * y, yz = y * z, zx = z * x, xw = x * w, yw = y * w, zw = z * w;
        set(0, 0, 1 - yy - zz); set(1, 1, 1 - zz - xx); set(2, 2, 1 - xx - yy); set(3, 3, 1);
        set(1, 0, 2 * (xy + zw)); set(0, 1, 2 * (xy - zw));
        set(2, 0, 2 * (zx - yw)); set(0, 2, 2 * (zx + yw));
        set(2, 1, 2 * (yz + xw)); set(1, 2, 2 * (yz - xw));
    }

    public float get(int row, int col) {
        return m[row * 4 + col];
    }

    public void set(int row, int col, float v) {
        m[row * 4 + col] = v;
    }

    public void func_226591_a_() {
        for (int i = 0; i < 16; i++) m[i] = (i % 5 == 0) ? 1.0F : 0.0F;
    }

    public void func_226595_a_(Matrix4f o) {
        float[] r = new float[16];
        for (int i = 0; i < 4; i++)
            for (int j = 0; j < 4; j++) {
                float s = 0;
                for (int k = 0; k < 4; k++) s += m[i * 4 + k] * o.m[k * 4 + j];
                r[i * 4 + j] = s;
            }
        System.arraycopy(r, 0, m, 0, 16);
    }

    public void func_226596_a_(Quaternion q) {
        func_226595_a_(new Matrix4f(q));
    }

    public static Matrix4f func_226593_a_(float x, float y, float z) {
        Matrix4f r = new Matrix4f();
        r.set(0, 0, x); r.set(1, 1, y); r.set(2, 2, z); r.set(3, 3, 1.0F);
        return r;
    }

    public static Matrix4f func_226599_b_(float x, float y, float z) {
        Matrix4f r = new Matrix4f();
        r.func_226591_a_();
        r.set(0, 3, x); r.set(1, 3, y); r.set(2, 3, z);
        return r;
    }
}
