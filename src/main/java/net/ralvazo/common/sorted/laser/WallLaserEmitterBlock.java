package net.ralvazo.common.sorted.laser;

import javax.annotation.Nullable;

import net.minecraft.block.BlockState;
import net.minecraft.item.BlockItemUseContext;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.shapes.ISelectionContext;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.world.IBlockReader;

/**
 * Laser emitter mounted on the face of a block. FACING is the clicked face, so the beam leaves
 * away from the supporting block. The plain variant has the wall-mounted relay's shape; the
 * lowered variant, like the lowered wall catcher, is a one-pixel plate. Only the back plate
 * occludes.
 */
public class WallLaserEmitterBlock extends LaserEmitterBlock {

    public WallLaserEmitterBlock(Properties properties) {
        super(properties);
    }

    /**
     * On a floor or ceiling mount ROTATION faces the player horizontally; side walls, and a look
     * that gives no horizontal direction, start at NORTH.
     */
    @Nullable
    @Override
    public BlockState func_196258_a(BlockItemUseContext context) {
        Direction facing = context.func_196000_l();
        // This is the opposite of the placement direction, so the emitter turns toward the player.
        Direction horizontal = context.func_195992_f().func_176734_d();
        // For example, a floor mount (facing UP) placed while looking east gets ROTATION WEST. A
        // wall mount facing EAST gets NORTH whatever the look.
        Direction rotation = facing.func_176740_k().func_176722_c() || !horizontal.func_176740_k().func_176722_c()
                ? Direction.NORTH : horizontal;
        // Every placed emitter starts with POWERED true.
        return this.func_176223_P()
                .func_206870_a(FACING, facing)
                .func_206870_a(ROTATION, rotation)
                .func_206870_a(POWERED, true);
    }

    private VoxelShape getMountedShape(BlockState state) {
        Direction facing = state.func_177229_b(FACING);
        // The lowered variant uses the plate for selection and collision too, so only that pixel
        // can be clicked or bumped into.
        return this.isLoweredEmitterBlock()
                ? WallLaserCatcherBlock.getOnePixelMountedShape(facing)
                : LaserRelayBlock.wallMountedDirectionalShape(facing);
    }

    @Override
    public VoxelShape func_220053_a(BlockState state, IBlockReader world, BlockPos pos, ISelectionContext context) {
        return this.getMountedShape(state);
    }

    @Override
    public VoxelShape func_220071_b(BlockState state, IBlockReader world, BlockPos pos, ISelectionContext context) {
        return this.getMountedShape(state);
    }

    @Deprecated
    @Override
    public VoxelShape func_196247_c(BlockState state, IBlockReader world, BlockPos pos) {
        // Both variants occlude only the back plate, even the plain one whose selection shape is
        // larger.
        return WallLaserCatcherBlock.getOnePixelMountedShape(state.func_177229_b(FACING));
    }
}
