/*
 * Makes a cube whose gravity points up at a strength of 1.0. lockGravity calls
 * func_189654_d(false), sets Direction.UP and the strength through GravityModCompat, and zeroes
 * field_70143_R. It runs both before and after the parent's spawn and per-tick code, so any
 * gravity setting those steps leave is overwritten.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.ralvazo.compat.GravityModCompat;
import net.ralvazo.init.ItemInit;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Direction;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.bridazo.common.sorted.cube.Cube;

public class AscensionCube extends Cube {
    private static final double GRAVITY_STRENGTH = 1.0D;

    public AscensionCube(EntityType<? extends LivingEntity> type, World world) {
        super(type, world);
    }

    @Override
    public void func_70071_h_() {
        this.lockGravity();
        super.func_70071_h_();
        this.lockGravity();
    }

    @Override
    public void onSpawnedByPlayer() {
        this.lockGravity();
        super.onSpawnedByPlayer();
        this.lockGravity();
    }

    private void lockGravity() {
        this.func_189654_d(false);
        GravityModCompat.setDirection(this, Direction.UP, true);
        GravityModCompat.setStrength(this, GRAVITY_STRENGTH);
        this.field_70143_R = 0.0F;
    }

    @Override
    public ItemStack getPickedResult(RayTraceResult target) {
        return new ItemStack(ItemInit.ASCENSION_CUBE.get());
    }
}
