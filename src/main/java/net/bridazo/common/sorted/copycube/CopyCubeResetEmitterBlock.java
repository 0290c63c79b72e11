/*
 * Defines the emitter of a field that resets the copied state of cubes passing through it, built
 * on the general fizzler emitter. It decides which neighbouring blocks count as part of its field
 * and triggers the reset on collision. It also supplies its own tile entity and a tooltip.
 */
package net.bridazo.common.sorted.copycube;

import java.util.List;

import javax.annotation.Nullable;

import net.ralvazo.init.TileEntityTypeInit;
import net.minecraft.block.AbstractBlock;
import net.minecraft.block.BlockState;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.Entity;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.World;
import net.bridazo.common.sorted.cube.glacier.CopyCubeBase;
import net.bridazo.common.sorted.fizzler.FizzlerEmitterBlock;
import net.bridazo.common.sorted.fizzler.FizzlerFieldBlock;

public class CopyCubeResetEmitterBlock extends FizzlerEmitterBlock {

    public CopyCubeResetEmitterBlock(AbstractBlock.Properties properties) {
        super(properties);
    }

    @Override
    public boolean isValidConnection(BlockState state0, BlockState state1) {
        if (state1.func_177230_c() instanceof CopyCubeResetFieldBlock) {
            return state1.func_177229_b(FizzlerFieldBlock.AXIS) == state0.func_177229_b(FACING).func_176740_k()
                    && state1.func_177229_b(FizzlerFieldBlock.ROTATED) == state0
                            .func_177229_b(ROTATED)
                    && state1.func_177229_b(FizzlerFieldBlock.HALF) == state0.func_177229_b(HALF);
        }
        if (state1.func_177230_c() instanceof CopyCubeResetEmitterBlock) {
            return state1.func_177229_b(FACING) == state0.func_177229_b(FACING).func_176734_d()
                    && state1.func_177229_b(HALF) == state0.func_177229_b(HALF)
                    && state1.func_177229_b(ROTATED) == state0
                            .func_177229_b(ROTATED)
                    && state1.func_177229_b(CopyCubeResetEmitterBlock.ACTIVE);
        }
        return false;
    }

    @Override
    public void func_196262_a(BlockState state, World world, BlockPos pos, Entity entity) {
        // Only on the server, and only for cube entities whose bounding box is inside the field
        // area of this block, so touching the emitter's edge does nothing.
        if (!world.field_72995_K && entity instanceof CopyCubeBase
                && isInsideField(entity.func_174813_aQ(), pos, state)) {
            ((CopyCubeBase) entity).resetCopiedState();
        }
    }

    @Override
    public TileEntity createTileEntity(BlockState state, IBlockReader world) {
        // Returns null for states that report no tile entity, so only states with a tile entity
        // get a ticking instance.
        return hasTileEntity(state) ? TileEntityTypeInit.COPY_CUBE_RESET_EMITTER.get().func_200968_a() : null;
    }

    @Override
    public void func_190948_a(ItemStack itemStack, @Nullable IBlockReader blockReader,
            List<ITextComponent> list, ITooltipFlag flag) {
        // Without Ctrl held, a single hint line is shown that fills in "CTRL" as its argument.
        // With Ctrl held, the seven detailed lines are shown in a fixed order.
        if (!Screen.func_231172_r_()) {
            list.add(new TranslationTextComponent("tooltip.glacier.hold_control", "CTRL"));
        } else {
            list.add(new TranslationTextComponent("tooltip.glacier.copy_cube_reset_emitter_1"));
            list.add(new TranslationTextComponent("tooltip.glacier.copy_cube_reset_emitter_2"));
            list.add(new TranslationTextComponent("tooltip.glacier.copy_cube_reset_emitter_3"));
            list.add(new TranslationTextComponent("tooltip.glacier.copy_cube_reset_emitter_4"));
            list.add(new TranslationTextComponent("tooltip.glacier.copy_cube_reset_emitter_5"));
            list.add(new TranslationTextComponent("tooltip.glacier.copy_cube_reset_emitter_extra_1"));
            list.add(new TranslationTextComponent("tooltip.glacier.copy_cube_reset_emitter_extra_2"));
        }
    }

}
