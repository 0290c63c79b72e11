// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.faithplate;

import net.bridazo.common.blocks.DoubleBlock;
import net.bridazo.core.init.TileEntityTypeInit;
import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.state.StateContainer;
import net.minecraft.state.properties.DoubleBlockHalf;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockReader;

/** Two-block launch plate; the tile entity sits at the upper part. */
public class FaithPlateBlock extends DoubleBlock {
    public FaithPlateBlock(AbstractBlock.Properties properties) {
        super(properties);
        this.func_180632_j(this.field_176227_L.func_177621_b().func_206870_a(HALF, DoubleBlockHalf.LOWER));
    }

    @Override
    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
        builder.func_206894_a(HALF);
    }

    /** The tile entity sits at the upper part. */
    @Override
    public boolean hasTileEntity(BlockState state) {
        return !isMainBlock(state);
    }

    @Override
    public TileEntity createTileEntity(BlockState state, IBlockReader world) {
        return hasTileEntity(state) ? TileEntityTypeInit.FAITH_PLATE.get().func_200968_a() : null;
    }

    /** Position of the upper part of the plate that pos belongs to. */
    public BlockPos getUpperPos(BlockState state, BlockPos pos) {
        return isMainBlock(state) ? pos.func_177972_a(getUpperDirection(state)) : pos;
    }
}
