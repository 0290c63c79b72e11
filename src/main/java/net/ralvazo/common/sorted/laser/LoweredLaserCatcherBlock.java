/*
 * Laser catcher block with an extra ROTATION property, shared with the laser emitter block,
 * alongside the inherited FACING and ENABLED. Placement points FACING opposite the player's
 * nearest look direction and takes ROTATION from the player only when FACING is vertical. A
 * catcher on a wall is instead turned one quarter step at a time by sneaking with a wrench, which
 * cycles ROTATION, updates nearby antlines and shows an action bar message.
 */
package net.ralvazo.common.sorted.laser;

import javax.annotation.Nullable;

import net.minecraft.block.AbstractBlock;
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
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.world.World;
import net.bridazo.common.items.WrenchItem;

public class LoweredLaserCatcherBlock extends LaserCatcherBlock {
    public static final DirectionProperty ROTATION = LaserEmitterBlock.ROTATION;

    public LoweredLaserCatcherBlock(AbstractBlock.Properties properties) {
        super(properties);

        // ROTATION is added to the state container by the override below, so the default state can
        // set it to NORTH here.
        func_180632_j(func_176223_P()
                .func_206870_a(ROTATION, Direction.NORTH));
    }

    @Override
    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
        super.func_206840_a(builder);

        builder.func_206894_a(
                ROTATION);
    }

    @Override
    @Nullable
    public BlockState func_196258_a(BlockItemUseContext context) {
        Direction facing = context.func_196010_d().func_176734_d();

        return func_176223_P()
                .func_206870_a(FACING, facing)
                .func_206870_a(ROTATION, getPlacementRotation(context, facing))
                .func_206870_a(ENABLED, false);
    }

    protected Direction getPlacementRotation(BlockItemUseContext context, Direction facing) {
        // A wall-mounted catcher, with horizontal FACING, starts at NORTH; on floor or ceiling the
        // rotation is the opposite of the player's horizontal facing, so a player facing east
        // gives WEST.
        if (facing.func_176740_k().func_176722_c()) {
            return Direction.NORTH;
        }

        Direction horizontal = context.func_195992_f().func_176734_d();
        return horizontal.func_176740_k().func_176722_c() ? horizontal : Direction.NORTH;
    }

    @Override
    public BlockState func_185499_a(BlockState state, Rotation rotation) {
        // Rotating a structure turns both directions by the same step.
        return state
                .func_206870_a(FACING, rotation.func_185831_a(state.func_177229_b(FACING)))
                .func_206870_a(ROTATION, rotation.func_185831_a(state.func_177229_b(ROTATION)));
    }

    @Override
    public BlockState func_185471_a(BlockState state, Mirror mirror) {
        // FACING and ROTATION are each mirrored on their own.
        return state.func_206870_a(FACING, mirror.func_185803_b(state.func_177229_b(FACING)))
                .func_206870_a(ROTATION, mirror.func_185803_b(state.func_177229_b(ROTATION)));
    }

    public ActionResultType func_225533_a_(BlockState state, World world, BlockPos pos, PlayerEntity player,
            Hand hand, BlockRayTraceResult hit) {
        // Only a sneaking wrench use on a wall-mounted catcher that has ROTATION is handled;
        // anything else returns PASS.
        if (WrenchItem.usedWrench(player, hand)
                && player.func_225608_bj_()
                && state.func_235901_b_(ROTATION)
                && state.func_177229_b(FACING).func_176740_k().func_176722_c()) {
            Direction next = getNextWallLoweredRotation(state.func_177229_b(ROTATION));

            // The state change, antline update, message and sound happen on the server only, while
            // both sides report the use as handled.
            if (!world.field_72995_K) {
                world.func_180501_a(pos, state.func_206870_a(ROTATION, next), 3);
                LaserAntlineUtil.updateAntlineNeighbors(world, pos, state.func_177230_c());
                player.func_146105_b(new TranslationTextComponent(getWallLoweredRotationMessage(next)), true);
                WrenchItem.playUseSound(world, hit.func_216347_e());
            }

            return ActionResultType.func_233537_a_(world.field_72995_K);
        }

        return ActionResultType.PASS;
    }

    protected static Direction getNextWallLoweredRotation(Direction current) {
        // Clockwise quarter steps: NORTH, EAST, SOUTH, WEST and back to NORTH; any vertical value
        // also goes to NORTH.
        switch (current) {
            case NORTH:
                return Direction.EAST;
            case EAST:
                return Direction.SOUTH;
            case SOUTH:
                return Direction.WEST;
            case WEST:
            default:
                return Direction.NORTH;
        }
    }

    protected static String getWallLoweredRotationMessage(Direction rotation) {
        // Keys are relative to NORTH: EAST is a right turn, SOUTH a flip and WEST a left turn.
        switch (rotation) {
            case EAST:
                return "actionbar.glacier.laser_catcher_lowered.rotated_right";
            case SOUTH:
                return "actionbar.glacier.laser_catcher_lowered.flipped";
            case WEST:
                return "actionbar.glacier.laser_catcher_lowered.rotated_left";
            case NORTH:
            default:
                return "actionbar.glacier.laser_catcher_lowered.normal";
        }
    }
}
