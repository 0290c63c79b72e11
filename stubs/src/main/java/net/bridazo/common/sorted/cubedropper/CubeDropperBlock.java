// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.cubedropper;

import net.bridazo.common.blocks.MultiBlock;
import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.state.BooleanProperty;
import net.minecraft.state.StateContainer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/** Ceiling dropper that releases the cube it holds when OPEN. */
public class CubeDropperBlock extends MultiBlock {
    public static final BooleanProperty OPEN = BooleanProperty.func_177716_a("open");

    public CubeDropperBlock(AbstractBlock.Properties properties) {
        super(properties);
        this.func_180632_j(this.field_176227_L.func_177621_b().func_206870_a(OPEN, false));
    }

    @Override
    public boolean hasTileEntity(BlockState state) {
        return isMainBlock(state);
    }

    @Override
    public net.minecraft.tileentity.TileEntity createTileEntity(BlockState state, net.minecraft.world.IBlockReader world) {
        return isMainBlock(state) ? net.bridazo.core.init.TileEntityTypeInit.CUBE_DROPPER.get().func_200968_a() : null;
    }

    @Override
    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
        builder.func_206894_a(OPEN);
    }

    public void setOpen(boolean open, BlockState state, World world, BlockPos pos) {
        setBlockStateValue(OPEN, open, state, world, pos);
    }
}
