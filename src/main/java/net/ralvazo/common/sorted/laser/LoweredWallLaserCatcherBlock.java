/*
 * Catcher block mountable on any face that adds a second horizontal direction, ROTATION, to the
 * FACING and ENABLED state it inherits. Placement fills both directions from the clicked face and
 * the player's heading. Structure rotation and mirroring transform both directions together. A
 * sneaking wrench use steps ROTATION on the server and refreshes neighbouring antlines. All three
 * shape queries use the one-pixel mount for FACING, so ROTATION never changes the shape.
 */
package net.ralvazo.common.sorted.laser;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.BlockItemUseContext;
import net.minecraft.state.DirectionProperty;
import net.minecraft.state.StateContainer;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.shapes.ISelectionContext;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.World;
import net.bridazo.common.items.WrenchItem;

/**
 * Wall catcher variant that also carries a ROTATION state, shared with LaserEmitterBlock: taken
 * from the player's look on a floor or ceiling mount, turned by the wrench on a side wall.
 */
public class LoweredWallLaserCatcherBlock extends WallLaserCatcherBlock {
    /**
     * Same property instance as the emitter's, so both blocks carry the same set of direction
     * values under one property.
     */
    public static final DirectionProperty ROTATION = LaserEmitterBlock.ROTATION;

    public LoweredWallLaserCatcherBlock(Properties properties) {
        super(properties);
        // The superclass constructor has already built the state container through the override
        // below, so ROTATION exists here. The new default starts at NORTH and keeps the inherited
        // defaults.
        this.func_180632_j(this.func_176223_P().func_206870_a(ROTATION, Direction.NORTH));
    }

    @Override
    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
        super.func_206840_a(builder);
        // Added on top of the inherited properties; without it every with(ROTATION, ...) call in
        // this class would throw on a state that lacks the property.
        builder.func_206894_a(ROTATION);
    }

    @Override
    @Nullable
    public BlockState func_196258_a(BlockItemUseContext context) {
        // The clicked face becomes FACING directly; for example, clicking the top of a block gives
        // UP, which is a floor mount.
        Direction wallFacing = context.func_196000_l();
        return this.func_176223_P()
            .func_206870_a(FACING, wallFacing)
            .func_206870_a(ROTATION, getPlacementRotation(context, wallFacing))
            .func_206870_a(ENABLED, false);
    }

    /**
     * Side-wall mounts (horizontal FACING) always start at NORTH, leaving the wrench to turn them.
     * Floor and ceiling mounts take the reverse of the player's horizontal heading, so ROTATION
     * points back toward the placer: facing east yields WEST, and facing south yields NORTH.
     */
    private Direction getPlacementRotation(BlockItemUseContext context, Direction wallFacing) {
        if (wallFacing.func_176740_k().func_176722_c())
            return Direction.NORTH;

        Direction horizontalNormal = context.func_195992_f().func_176734_d();
        return horizontalNormal.func_176740_k().func_176722_c() ? horizontalNormal : Direction.NORTH;
    }

    /**
     * Both directions follow the structure rotation. Vertical FACING values stay as they are while
     * horizontal ones turn; for example, CLOCKWISE_90 maps ROTATION NORTH to EAST.
     */
    @Override
    public BlockState func_185499_a(BlockState state, Rotation rotation) {
        return state
            .func_206870_a(FACING, rotation.func_185831_a(state.func_177229_b(FACING)))
            .func_206870_a(ROTATION, rotation.func_185831_a(state.func_177229_b(ROTATION)));
    }

    /**
     * Vertical values come back unchanged, so a floor or ceiling mount only has its ROTATION
     * flipped.
     */
    @Override
    public BlockState func_185471_a(BlockState state, Mirror mirror) {
        // FACING and ROTATION are each mirrored on their own.
        return state
            .func_206870_a(FACING, mirror.func_185803_b(state.func_177229_b(FACING)))
            .func_206870_a(ROTATION, mirror.func_185803_b(state.func_177229_b(ROTATION)));
    }

    @Override
    public ActionResultType func_225533_a_(BlockState state, World world, BlockPos pos, PlayerEntity player, Hand hand, BlockRayTraceResult rayTraceResult) {
        // Only a sneaking wrench use on a side-wall mount (horizontal FACING) with a ROTATION
        // property cycles the rotation. Every other case passes to normal handling.
        if (WrenchItem.usedWrench(player, hand) && player.func_225608_bj_() && state.func_235901_b_(ROTATION)
                && state.func_177229_b(FACING).func_176740_k().func_176722_c()) {
            // Computed on both sides so the client can report success, but only the server writes
            // the new state.
            Direction direction = LoweredLaserCatcherBlock.getNextWallLoweredRotation(state.func_177229_b(ROTATION));
            if (!world.field_72995_K) {
                // Flag 3 notifies neighbours and sends the change to clients.
                world.func_180501_a(pos, state.func_206870_a(ROTATION, direction), 3);
                // Runs after the state write so neighbours see the new ROTATION.
                LaserAntlineUtil.updateAntlineNeighbors(world, pos, state.func_177230_c());
                // Shown in the action bar rather than in chat, with the key chosen from the new
                // rotation.
                player.func_146105_b(new TranslationTextComponent(LoweredLaserCatcherBlock.getWallLoweredRotationMessage(direction)), true);
                WrenchItem.playUseSound(world, rayTraceResult.func_216347_e());
            }

            // Returns SUCCESS on the client so the hand swings, and CONSUME on the server.
            return ActionResultType.func_233537_a_(world.field_72995_K);
        }
    
        return ActionResultType.PASS;
    }

    /**
     * The shape depends on FACING alone; ROTATION never affects it.
     */
    @Override
    public VoxelShape func_220053_a(BlockState state, IBlockReader worldIn, BlockPos pos, ISelectionContext context) {
        return WallLaserCatcherBlock.getOnePixelMountedShape(state.func_177229_b(FACING));
    }

    @Override
    public VoxelShape func_220071_b(BlockState state, IBlockReader worldIn, BlockPos pos, ISelectionContext context) {
        return WallLaserCatcherBlock.getOnePixelMountedShape(state.func_177229_b(FACING));
    }

    /**
     * This deprecated overload matches the two methods above, so every shape query sees the same
     * box.
     */
    @Deprecated
    @Override
    public VoxelShape func_196247_c(BlockState state, IBlockReader worldIn, BlockPos pos) {
        return WallLaserCatcherBlock.getOnePixelMountedShape(state.func_177229_b(FACING));
    }
}
