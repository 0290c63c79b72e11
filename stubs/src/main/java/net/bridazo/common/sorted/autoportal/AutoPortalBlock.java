// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.autoportal;

import net.bridazo.common.blocks.OmnidirectionalQuadBlock;
import net.bridazo.common.sorted.button.QuadBlockCorner;
import net.bridazo.core.init.TileEntityTypeInit;
import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.state.BooleanProperty;
import net.minecraft.state.DirectionProperty;
import net.minecraft.state.EnumProperty;
import net.minecraft.state.StateContainer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Direction;
import net.minecraft.util.Tuple;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.World;

/** 2x2 panel that opens a portal of a linked gun while POWERED. */
public class AutoPortalBlock extends Block {
    public static final DirectionProperty FACING = OmnidirectionalQuadBlock.FACING;
    public static final DirectionProperty DIRECTION = OmnidirectionalQuadBlock.DIRECTION;
    public static final EnumProperty<QuadBlockCorner> CORNER = OmnidirectionalQuadBlock.CORNER;
    public static final BooleanProperty POWERED = BooleanProperty.func_177716_a("powered");

    public AutoPortalBlock(AbstractBlock.Properties properties) {
        super(properties);
        this.func_180632_j(this.field_176227_L.func_177621_b().func_206870_a(FACING, Direction.NORTH)
                .func_206870_a(DIRECTION, Direction.NORTH).func_206870_a(CORNER, QuadBlockCorner.DOWN_LEFT)
                .func_206870_a(POWERED, false));
    }

    @Override
    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
        builder.func_206894_a(FACING, DIRECTION, CORNER, POWERED);
    }

    /** The tile entity lives in the DOWN_LEFT part. */
    @Override
    public boolean hasTileEntity(BlockState state) {
        return state.func_177229_b(CORNER) == QuadBlockCorner.DOWN_LEFT;
    }

    @Override
    public TileEntity createTileEntity(BlockState state, IBlockReader world) {
        return hasTileEntity(state) ? TileEntityTypeInit.AUTO_PORTAL.get().func_200968_a() : null;
    }

    /** The "left" and "up" directions of the panel. */
    public Tuple<Direction, Direction> placementDirectionsFromFacingAndDirection(Direction facing, Direction direction) {
        Direction right = OmnidirectionalQuadBlock.getRightDirection(facing, direction);
        return new Tuple<>(right.func_176734_d(), OmnidirectionalQuadBlock.getUpDirection(facing, direction));
    }

    /** Position of the part at corner "to", given the part at pos is corner "from". */
    public BlockPos getOtherBlock(BlockPos pos, QuadBlockCorner from, QuadBlockCorner to, Direction facing, Direction direction) {
        Direction right = OmnidirectionalQuadBlock.getRightDirection(facing, direction);
        Direction up = OmnidirectionalQuadBlock.getUpDirection(facing, direction);
        int dr = (to.isRight() ? 1 : 0) - (from.isRight() ? 1 : 0);
        int du = (to.isUp() ? 1 : 0) - (from.isUp() ? 1 : 0);
        return pos.func_177967_a(right, dr).func_177967_a(up, du);
    }

    public void setAntlinePowered(boolean powered, BlockState state, World world, BlockPos pos) {
        if (state.func_177229_b(POWERED) != powered)
            world.func_180501_a(pos, state.func_206870_a(POWERED, powered), 3);
    }
}
