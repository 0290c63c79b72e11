/*
 * Defines the field block of the copy-cube reset field, built on the general fizzler field. It
 * decides which neighbours continue the field and resets the copied state of any cube whose
 * bounding box enters the field on the server.
 */
package net.bridazo.common.sorted.copycube;

import net.minecraft.block.AbstractBlock;
import net.minecraft.block.BlockState;
import net.minecraft.entity.Entity;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.bridazo.common.sorted.cube.glacier.CopyCubeBase;
import net.bridazo.common.sorted.fizzler.FizzlerEmitterBlock;
import net.bridazo.common.sorted.fizzler.FizzlerFieldBlock;

public class CopyCubeResetFieldBlock extends FizzlerFieldBlock {

    public CopyCubeResetFieldBlock(AbstractBlock.Properties properties) {
        super(properties);
    }

    @Override
    public boolean isValidConnection(BlockState state0, BlockState state1, Direction direction) {
        if (state1.func_177230_c() instanceof CopyCubeResetFieldBlock) {
            return state1.func_177229_b(FizzlerFieldBlock.AXIS) == state0.func_177229_b(FizzlerFieldBlock.AXIS)
                    && state1.func_177229_b(CopyCubeResetFieldBlock.ROTATED) == state0
                            .func_177229_b(CopyCubeResetFieldBlock.ROTATED)
                    && state1.func_177229_b(FizzlerFieldBlock.HALF) == state0.func_177229_b(FizzlerFieldBlock.HALF);
        }
        if (state1.func_177230_c() instanceof CopyCubeResetEmitterBlock) {
            return state1.func_177229_b(FizzlerEmitterBlock.FACING) == direction.func_176734_d()
                    && state1.func_177229_b(FizzlerEmitterBlock.ROTATED) == state0
                            .func_177229_b(ROTATED)
                    && state1.func_177229_b(FizzlerEmitterBlock.HALF) == state0.func_177229_b(HALF)
                    && state1.func_177229_b(FizzlerEmitterBlock.ACTIVE);
        }
        return false;
    }

    @Override
    public void func_196262_a(BlockState state, World world, BlockPos pos, Entity entity) {
        // The client side is skipped, and other entity types pass through unaffected.
        if (!world.field_72995_K && entity instanceof CopyCubeBase && isInsideField(entity.func_174813_aQ(), pos, state)) {
            ((CopyCubeBase) entity).resetCopiedState();
        }
    }
}
