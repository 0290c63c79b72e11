package net.ralvazo.common.sorted.laser;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.item.BlockItemUseContext;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.shapes.ISelectionContext;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.world.IBlockReader;

/**
 * Laser catcher mounted on the face of a block instead of filling a cell. FACING is the clicked
 * face, so it points away from the supporting block; the shape matches the wall-mounted relay and
 * only the one-pixel back plate occludes.
 */
public class WallLaserCatcherBlock extends LaserCatcherBlock {
    /**
     * Boxes are in pixels, 0 to 16 per cell. Each plate is named by FACING but sits on the
     * opposite side, against the support. A mount facing SOUTH lies on the north face, with z from
     * 0 to 1.
     */
    private static final VoxelShape PLATE_SOUTH = Block.func_208617_a(0.0D, 0.0D, 0.0D, 16.0D, 16.0D, 1.0D);
    private static final VoxelShape PLATE_NORTH = Block.func_208617_a(0.0D, 0.0D, 15.0D, 16.0D, 16.0D, 16.0D);
    private static final VoxelShape PLATE_EAST = Block.func_208617_a(0.0D, 0.0D, 0.0D, 1.0D, 16.0D, 16.0D);
    private static final VoxelShape PLATE_WEST = Block.func_208617_a(15.0D, 0.0D, 0.0D, 16.0D, 16.0D, 16.0D);
    private static final VoxelShape PLATE_UP = Block.func_208617_a(0.0D, 0.0D, 0.0D, 16.0D, 1.0D, 16.0D);
    private static final VoxelShape PLATE_DOWN = Block.func_208617_a(0.0D, 15.0D, 0.0D, 16.0D, 16.0D, 16.0D);

    public WallLaserCatcherBlock(Properties properties) {
        super(properties);
    }

    /**
     * The one-pixel plate lying against the supporting block, for a mount facing the given way.
     * For example, SOUTH covers z from 0 to 1.
     */
    public static VoxelShape getOnePixelMountedShape(Direction facing) {
        switch (facing) {
            case SOUTH: return PLATE_SOUTH;
            case EAST:  return PLATE_EAST;
            case WEST:  return PLATE_WEST;
            case UP:    return PLATE_UP;
            case DOWN:  return PLATE_DOWN;
            case NORTH:
            // All six directions are listed, so the default branch is reached only by NORTH.
            default:    return PLATE_NORTH;
        }
    }

    /**
     * For example, clicking the top of a block gives UP, so the plate is PLATE_UP, with y from 0
     * to 1.
     */
    @Nullable
    @Override
    public BlockState func_196258_a(BlockItemUseContext context) {
        // The clicked face becomes FACING.
        return this.func_176223_P().func_206870_a(FACING, context.func_196000_l());
    }

    @Override
    public VoxelShape func_220053_a(BlockState state, IBlockReader world, BlockPos pos, ISelectionContext context) {
        // This shape is shared with the wall-mounted relay, so changing it there changes the
        // catcher too.
        return LaserRelayBlock.wallMountedDirectionalShape(state.func_177229_b(FACING));
    }

    @Override
    public VoxelShape func_220071_b(BlockState state, IBlockReader world, BlockPos pos, ISelectionContext context) {
        return LaserRelayBlock.wallMountedDirectionalShape(state.func_177229_b(FACING));
    }

    @Deprecated
    @Override
    public VoxelShape func_196247_c(BlockState state, IBlockReader world, BlockPos pos) {
        // Only the plate counts here, not the larger selection shape, so the rest of the cell
        // hides no neighbouring faces.
        return getOnePixelMountedShape(state.func_177229_b(FACING));
    }
}
