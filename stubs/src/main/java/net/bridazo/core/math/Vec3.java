// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.core.math;

import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.math.vector.Vector3f;
import net.minecraft.util.math.vector.Vector3i;

/** Mutable double vector: the operations change this vector and return it. */
public class Vec3 {
    public double x;
    public double y;
    public double z;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3(double v) {
        this(v, v, v);
    }

    public Vec3(Vec3 v) {
        this(v.x, v.y, v.z);
    }

    public Vec3(Vector3d v) {
        this(v.field_72450_a, v.field_72448_b, v.field_72449_c);
    }

    public Vec3(Vector3i v) {
        this(v.func_177958_n(), v.func_177956_o(), v.func_177952_p());
    }

    public Vec3(BlockPos pos) {
        this(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
    }

    public Vec3(Direction dir) {
        this(dir.func_82601_c(), dir.func_96559_d(), dir.func_82599_e());
    }

    public Vec3 add(Vec3 o) { x += o.x; y += o.y; z += o.z; return this; }
    public Vec3 add(double v) { x += v; y += v; z += v; return this; }
    public Vec3 add(BlockPos p) { x += p.func_177958_n(); y += p.func_177956_o(); z += p.func_177952_p(); return this; }
    public Vec3 sub(Vec3 o) { x -= o.x; y -= o.y; z -= o.z; return this; }
    public Vec3 sub(Vector3d v) { x -= v.field_72450_a; y -= v.field_72448_b; z -= v.field_72449_c; return this; }
    public Vec3 mul(double v) { x *= v; y *= v; z *= v; return this; }
    public double dot(Vec3 o) { return x * o.x + y * o.y + z * o.z; }

    public Vec3 cross(Vec3 o) {
        double nx = y * o.z - z * o.y;
        double ny = z * o.x - x * o.z;
        double nz = x * o.y - y * o.x;
        x = nx; y = ny; z = nz;
        return this;
    }

    public double length() { return Math.sqrt(x * x + y * y + z * z); }

    public Vec3 normalize() {
        double l = length();
        if (l > 1.0E-12) { x /= l; y /= l; z /= l; }
        return this;
    }

    @Override
    public Vec3 clone() { return new Vec3(x, y, z); }

    public Vector3d to3d() { return new Vector3d(x, y, z); }

    public Vector3f to3f() { return new Vector3f((float) x, (float) y, (float) z); }

    @Override
    public String toString() { return "(" + x + ", " + y + ", " + z + ")"; }
}
