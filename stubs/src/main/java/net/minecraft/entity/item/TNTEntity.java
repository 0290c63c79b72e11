// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.world.World;

/** Primed TNT: counts its fuse down and is removed when it runs out (no explosion is modelled). */
public class TNTEntity extends Entity {
    private int fuse = 80;

    /**
     * The igniter is ignored here; Minecraft keeps it.
     */
    public TNTEntity(World world, double x, double y, double z, LivingEntity igniter) {
        super(null, world);
        this.func_70107_b(x, y, z);
        this.field_70169_q = x;
        this.field_70167_r = y;
        this.field_70166_s = z;
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (--this.fuse <= 0) {
            this.func_70106_y();
        }
    }
}
