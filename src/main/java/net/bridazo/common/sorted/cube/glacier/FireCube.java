/*
 * A Cube that calls onTouchingFizzler once its slightly grown bounding box reaches water. The
 * check runs after the superclass logic in func_70071_h_. It runs only when field_72995_K is false
 * and the cube is not already fizzling. The check scans every block cell the grown box overlaps
 * and stops at the first match.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.ralvazo.init.ItemInit;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.fluid.FluidState;
import net.minecraft.item.ItemStack;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.bridazo.common.sorted.cube.Cube;

public class FireCube extends Cube {
    public FireCube(EntityType<? extends LivingEntity> entityType, World level) {
        super((EntityType) entityType, level);
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        // isFizzling is tested before the scan, so the cell scan stops running once the fizzle has
        // started.
        if (!this.field_70170_p.field_72995_K && !this.isFizzling() && this.isTouchingWater()) {
            onTouchingFizzler();
        }
    }

    private boolean isTouchingWater() {
        // Growing the box by 0.03 lets water just beside a face count, not only water the cube
        // overlaps.
        AxisAlignedBB box = this.func_174813_aQ().func_186662_g(0.03D);
        // Flooring each bound and looping with <= includes a cell that is merely touched. A max x
        // of exactly 3.0 floors to 3, so cell 3 is scanned.
        int minX = MathHelper.func_76128_c(box.field_72340_a);
        int minY = MathHelper.func_76128_c(box.field_72338_b);
        int minZ = MathHelper.func_76128_c(box.field_72339_c);
        int maxX = MathHelper.func_76128_c(box.field_72336_d);
        int maxY = MathHelper.func_76128_c(box.field_72337_e);
        int maxZ = MathHelper.func_76128_c(box.field_72334_f);
        // One mutable position is reused for every cell to avoid allocating per cell.
        BlockPos.Mutable mutable = new BlockPos.Mutable();
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    mutable.func_181079_c(x, y, z);
                    FluidState fluidState = this.field_70170_p.func_204610_c(mutable);
                    // The fluid-tag test and the block test are separate checks; either one alone
                    // is enough to return true.
                    if (fluidState.func_206884_a(FluidTags.field_206959_a)) {
                        return true;
                    }
                    BlockState blockState = this.field_70170_p.func_180495_p(mutable);
                    if (blockState.func_177230_c() == Blocks.field_150355_j) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public ItemStack getPickedResult(RayTraceResult target) {
        // Each call returns a fresh stack of the FIRE_CUBE item.
        return new ItemStack(ItemInit.FIRE_CUBE.get());
    }
}
