// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.util.math.vector;

public final class Quaternion {
    private float x;
    private float y;
    private float z;
    private float w;

    public Quaternion(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    public Quaternion(Vector3f axis, float angle, boolean degrees) {
        if (degrees) angle *= (float) (Math.PI / 180.0D);
        float s = (float) Math.sin(angle / 2.0F);
        this.x = axis.func_195899_a() * s;
        this.y = axis.func_195900_b() * s;
        this.z = axis.func_195902_c() * s;
        this.w = (float) Math.cos(angle / 2.0F);
    }

    public Quaternion(Quaternion q) {
        this(q.x, q.y, q.z, q.w);
    }

    public float func_195889_a() { return x; }
    public float func_195891_b() { return y; }
    public float func_195893_c() { return z; }
    public float func_195894_d() { return w; }

    public void func_195890_a(Quaternion o) {
        float nx = w * o.x + x * o.w + y * o.z - z * o.y;
        float ny = w * o.y - x * o.z + y * o.w + z * o.x;
        float nz = w * o.z + x * o.y - y * o.x + z * o.w;
        float nw = w * o.w - x * o.x - y * o.y - z * o.z;
        x = nx;
        y = ny;
        z = nz;
        w = nw;
    }

    public void func_195892_e() {
        x = -x;
        y = -y;
        z = -z;
    }

    public Quaternion func_227068_g_() {
        return new Quaternion(this);
    }

    @Override
    public String toString() {
        return "Quaternion[" + w + " + " + x + "i + " + y + "j + " + z + "k]";
    }
}
