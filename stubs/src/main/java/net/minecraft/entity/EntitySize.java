// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.entity;

import net.minecraft.util.math.AxisAlignedBB;

public class EntitySize {
    public final float field_220315_a;
    public final float field_220316_b;
    public final boolean field_220317_c;

    public EntitySize(float width, float height, boolean fixed) {
        this.field_220315_a = width;
        this.field_220316_b = height;
        this.field_220317_c = fixed;
    }

    public static EntitySize func_220314_b(float width, float height) {
        return new EntitySize(width, height, false);
    }

    public AxisAlignedBB func_242285_a(double x, double y, double z) {
        double half = this.field_220315_a / 2.0D;
        return new AxisAlignedBB(x - half, y, z - half, x + half, y + this.field_220316_b, z + half);
    }

}
