// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.util.math;

public class MathHelper {
    /**
     * Exact Math.sin and Math.cos here; Minecraft reads a 65536-entry lookup table, so its results
     * are coarser.
     */
    public static float func_76126_a(float f) { return (float) Math.sin(f); }
    public static float func_76134_b(float f) { return (float) Math.cos(f); }
    public static int func_76128_c(double d) { return (int) Math.floor(d); }
    public static int func_76125_a(int v, int min, int max) { return v < min ? min : (v > max ? max : v); }
    public static float func_76131_a(float v, float min, float max) { return v < min ? min : (v > max ? max : v); }
    public static double func_151237_a(double v, double min, double max) { return v < min ? min : (v > max ? max : v); }
    public static double func_181159_b(double y, double x) { return Math.atan2(y, x); }
    public static float func_219799_g(float pct, float start, float end) { return start + pct * (end - start); }
    public static double func_219803_d(double pct, double start, double end) { return start + pct * (end - start); }
    public static float func_76142_g(float f) {
        float r = f % 360.0F;
        if (r >= 180.0F) r -= 360.0F;
        if (r < -180.0F) r += 360.0F;
        return r;
    }
}
