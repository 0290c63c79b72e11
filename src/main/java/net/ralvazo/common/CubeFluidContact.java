/*
 * Decides whether a cube touches lava by scanning every block position under its bounds, which are
 * shrunk by 0.001 on each side, plus one layer below, and comparing each lava block's surface
 * height with the box's vertical extent. It prefers the model-based physical bounds and falls back
 * to the entity's own bounding box, and it returns false for a null cube or a cube without a
 * world.
 */
package net.ralvazo.common;

import net.ralvazo.collision.ModelCubeCollisionResolver;
import net.minecraft.fluid.FluidState;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.bridazo.common.sorted.cube.Cube;

public final class CubeFluidContact {

    private CubeFluidContact() {
    }

    public static boolean isTouchingLava(Cube cube) {
        if (cube == null || cube.field_70170_p == null) return false;
        AxisAlignedBB physical = ModelCubeCollisionResolver.getPhysicalBounds(cube);
        AxisAlignedBB box = (physical != null ? physical : cube.func_174813_aQ()).func_186664_h(0.001);
        if (box == null) return false;

        // Scan one block below the box as well, so lava the cube rests on counts as contact.
        int minX = MathHelper.func_76128_c(box.field_72340_a);
        int maxX = MathHelper.func_76128_c(box.field_72336_d);
        int minY = MathHelper.func_76128_c(box.field_72338_b) - 1;
        int maxY = MathHelper.func_76128_c(box.field_72337_e);
        int minZ = MathHelper.func_76128_c(box.field_72339_c);
        int maxZ = MathHelper.func_76128_c(box.field_72334_f);
        BlockPos.Mutable pos = new BlockPos.Mutable();

        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    pos.func_181079_c(x, y, z);
                    FluidState fluid = cube.field_70170_p.func_204610_c(pos);
                    // Empty fluids and any fluid outside the lava tag are skipped.
                    if (fluid == null || fluid.func_206888_e() || !fluid.func_206884_a(FluidTags.field_206960_b)) {
                        continue;
                    }
                    // The surface is the block's base plus the fluid's height there, so partly
                    // filled lava sits lower than a full block.
                    double surface = y + fluid.func_215679_a(cube.field_70170_p, pos);
                    // Counts lava whose surface rises above the box bottom while the block's base
                    // starts below the box top. Example: a block at y=63 with fluid height 0.5 has
                    // surface 63.5 and counts only if the box bottom is below 63.499.
                    if (surface > box.field_72338_b + 0.001 && y < box.field_72337_e - 0.001) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
