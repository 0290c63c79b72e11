// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.util.math.vector;

/**
 * No equals or hashCode here, so instances compare by identity; Minecraft compares the three
 * components.
 */
public class Vector3f {
    public static final Vector3f field_229179_b_ = new Vector3f(1.0F, 0.0F, 0.0F);
    public static final Vector3f field_229181_d_ = new Vector3f(0.0F, 1.0F, 0.0F);
    public static final Vector3f field_229183_f_ = new Vector3f(0.0F, 0.0F, 1.0F);
    private float x;
    private float y;
    private float z;

    public Vector3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float func_195899_a() { return x; }
    public float func_195900_b() { return y; }
    public float func_195902_c() { return z; }

    public void func_195905_a(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Quaternion func_229187_a_(float degrees) {
        return new Quaternion(this, degrees, true);
    }

    public void func_214905_a(Quaternion q) {
        Quaternion r = new Quaternion(q);
        r.func_195890_a(new Quaternion(x, y, z, 0.0F));
        Quaternion c = new Quaternion(q);
        c.func_195892_e();
        r.func_195890_a(c);
        func_195905_a(r.func_195889_a(), r.func_195891_b(), r.func_195893_c());
    }

    @Override
    public String toString() {
        return "[" + x + ", " + y + ", " + z + "]";
    }
}
