/*
 * Defines a laser emitter block that points along one of six FACING directions, holds a horizontal
 * ROTATION and a POWERED flag, and gives every state a LaserEmitterTileEntity. Being added to the
 * world, a neighbor change and wrench use all end in calls on that tile entity: power sync,
 * refresh or a manual toggle. On the server, additions and neighbor changes also recompute antline
 * activation and update neighboring antline blocks through LaserAntlineUtil. Variants whose
 * registry path contains "lowered" add a sneak-wrench action that cycles ROTATION when FACING is
 * horizontal. Removal clears the tile entity's targets before the base class discards it.
 */
package net.ralvazo.common.sorted.laser;

import java.util.List;

import javax.annotation.Nullable;

import net.ralvazo.init.SoundInit;
import net.ralvazo.init.TileEntityTypeInit;
import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.BlockItemUseContext;
import net.minecraft.item.ItemStack;
import net.minecraft.state.BooleanProperty;
import net.minecraft.state.DirectionProperty;
import net.minecraft.state.StateContainer;
import net.minecraft.state.properties.BlockStateProperties;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.Mirror;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.Rotation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.shapes.ISelectionContext;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.shapes.VoxelShapes;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.World;
import net.bridazo.common.items.WrenchItem;
import net.bridazo.common.sorted.antline.AntlineActivated;
import net.bridazo.common.sorted.antline.AntlineConnector;

public class LaserEmitterBlock extends Block implements AntlineConnector, AntlineActivated {

    /**
     * FACING is the shared six-direction facing property, so it can be UP or DOWN, unlike
     * ROTATION.
     */
    public static final DirectionProperty FACING = BlockStateProperties.field_208155_H;
    /**
     * ROTATION accepts only the four horizontal directions; it changes only at placement, through
     * rotate and mirror, and through the sneak-wrench action on lowered variants.
     */
    public static final DirectionProperty ROTATION = DirectionProperty.func_177712_a("rotation", Direction.Plane.HORIZONTAL);
    public static final BooleanProperty POWERED = BlockStateProperties.field_208194_u;

    public LaserEmitterBlock(AbstractBlock.Properties properties) {
        super(properties);
        // The default state faces north, has rotation north and is powered, so a new emitter
        // starts powered until something else writes POWERED.
        this.func_180632_j(this.field_176227_L.func_177621_b()
                .func_206870_a(FACING, Direction.NORTH)
                .func_206870_a(ROTATION, Direction.NORTH)
                .func_206870_a(POWERED, true));
    }

    @Override
    protected void func_206840_a(StateContainer.Builder<net.minecraft.block.Block, BlockState> builder) {
        // All three properties must be registered here, or the with calls in the constructor and
        // at placement fail for the missing one.
        builder.func_206894_a(FACING, POWERED, ROTATION);
    }

    /**
     * Each shape joins the full cube with a one-pixel slab past the face FACING points at; for
     * NORTH that slab spans z from -1 to 0, outside the block's own space.
     */
    private static final VoxelShape SHAPE_NORTH = VoxelShapes.func_197872_a(
            Block.func_208617_a(0.0D, 0.0D, 0.0D, 16.0D, 16.0D, 16.0D),
            Block.func_208617_a(0.0D, 0.0D, -1.0D, 16.0D, 16.0D, 0.0D));
    private static final VoxelShape SHAPE_SOUTH = VoxelShapes.func_197872_a(
            Block.func_208617_a(0.0D, 0.0D, 0.0D, 16.0D, 16.0D, 16.0D),
            Block.func_208617_a(0.0D, 0.0D, 16.0D, 16.0D, 16.0D, 17.0D));
    private static final VoxelShape SHAPE_WEST = VoxelShapes.func_197872_a(
            Block.func_208617_a(0.0D, 0.0D, 0.0D, 16.0D, 16.0D, 16.0D),
            Block.func_208617_a(-1.0D, 0.0D, 0.0D, 0.0D, 16.0D, 16.0D));
    private static final VoxelShape SHAPE_EAST = VoxelShapes.func_197872_a(
            Block.func_208617_a(0.0D, 0.0D, 0.0D, 16.0D, 16.0D, 16.0D),
            Block.func_208617_a(16.0D, 0.0D, 0.0D, 17.0D, 16.0D, 16.0D));
    private static final VoxelShape SHAPE_DOWN = VoxelShapes.func_197872_a(
            Block.func_208617_a(0.0D, 0.0D, 0.0D, 16.0D, 16.0D, 16.0D),
            Block.func_208617_a(0.0D, -1.0D, 0.0D, 16.0D, 0.0D, 16.0D));
    private static final VoxelShape SHAPE_UP = VoxelShapes.func_197872_a(
            Block.func_208617_a(0.0D, 0.0D, 0.0D, 16.0D, 16.0D, 16.0D),
            Block.func_208617_a(0.0D, 16.0D, 0.0D, 16.0D, 17.0D, 16.0D));

    /**
     * Maps FACING to its prebuilt shape; any value not listed falls back to the north shape.
     */
    private static VoxelShape getDirectionalShape(Direction facing) {
        switch (facing) {
            case SOUTH: return SHAPE_SOUTH;
            case WEST:  return SHAPE_WEST;
            case EAST:  return SHAPE_EAST;
            case DOWN:  return SHAPE_DOWN;
            case UP:    return SHAPE_UP;
            case NORTH:
            default:    return SHAPE_NORTH;
        }
    }

    @Override
    public VoxelShape func_220053_a(BlockState state, IBlockReader world, BlockPos pos, ISelectionContext context) {
        // Selection and collision both use this shape, so the protruding slab is also solid to
        // entities.
        return getDirectionalShape(state.func_177229_b(FACING));
    }

    @Override
    public VoxelShape func_220071_b(BlockState state, IBlockReader world, BlockPos pos, ISelectionContext context) {
        return getDirectionalShape(state.func_177229_b(FACING));
    }

    @Nullable
    @Override
    public BlockState func_196258_a(BlockItemUseContext context) {
        // Facing is the opposite of the direction the player looks most nearly along: looking
        // north places an emitter facing south, toward the player, and looking straight down gives
        // UP.
        Direction facing = context.func_196010_d().func_176734_d();
        return this.func_176223_P()
                .func_206870_a(FACING, facing)
                .func_206870_a(ROTATION, getPlacementRotation(context, facing))
                .func_206870_a(POWERED, true);
    }

    /**
     * A lowered variant with horizontal FACING always starts at NORTH; otherwise the rotation is
     * the opposite of the player's horizontal facing, so a player facing east gets WEST.
     */
    private Direction getPlacementRotation(BlockItemUseContext context, Direction facing) {
        if (isLoweredEmitterBlock() && facing.func_176740_k().func_176722_c()) {
            return Direction.NORTH;
        }
        Direction horizontal = context.func_195992_f().func_176734_d();
        return horizontal.func_176740_k().func_176722_c() ? horizontal : Direction.NORTH;
    }

    /**
     * True only when the block has a registry name whose path contains "lowered"; an unregistered
     * block counts as not lowered.
     */
    protected boolean isLoweredEmitterBlock() {
        ResourceLocation id = this.getRegistryName();
        return id != null && id.func_110623_a().contains("lowered");
    }

    @Override
    public void func_220082_b(BlockState state, World world, BlockPos pos, BlockState oldState, boolean isMoving) {
        super.func_220082_b(state, world, pos, oldState, isMoving);
        if (!world.field_72995_K) {
            TileEntity tile = world.func_175625_s(pos);
            // True when another block was replaced by this one, false when only this block's state
            // changed, such as POWERED flipping; the power sync and the sound below run only in
            // the first case.
            boolean newEmitterBlock = oldState.func_177230_c() != state.func_177230_c();
            // A freshly placed emitter reads its redstone power from the world
            if (newEmitterBlock && tile instanceof LaserEmitterTileEntity) {
                ((LaserEmitterTileEntity)tile).syncPowerStateFromWorld();
            }
            // The antline recalculation and the neighbor updates run on every server-side
            // addition, state-only changes included.
            this.updateAntlineActivation(state, world, pos);
            LaserAntlineUtil.updateAntlineNeighbors(world, pos, state.func_177230_c());
            // Don't play activate when a new emitter spawns unpowered.
            if (newEmitterBlock && world.func_180495_p(pos).func_177229_b(POWERED)) {
                world.func_184133_a(null, pos, SoundInit.LASER_EMITTER_ACTIVATE.get(), SoundCategory.BLOCKS, 0.3f, 1f);
            }
        }
    }

    @Override
    public BlockState func_185499_a(BlockState state, Rotation rotation) {
        // Both directions are rotated; a horizontal ROTATION stays horizontal, and UP or DOWN
        // facing is left as is by a rotation.
        return state.func_206870_a(FACING, rotation.func_185831_a(state.func_177229_b(FACING)))
                .func_206870_a(ROTATION, rotation.func_185831_a(state.func_177229_b(ROTATION)));
    }

    /**
     * FACING and ROTATION are each mirrored on their own.
     */
    @Override
    public BlockState func_185471_a(BlockState state, Mirror mirror) {
        return state.func_206870_a(FACING, mirror.func_185803_b(state.func_177229_b(FACING)))
                .func_206870_a(ROTATION, mirror.func_185803_b(state.func_177229_b(ROTATION)));
    }

    @Override
    public boolean hasTileEntity(BlockState state) {
        return true;
    }

    @Nullable
    @Override
    public TileEntity createTileEntity(BlockState state, IBlockReader world) {
        return TileEntityTypeInit.LASER_EMITTER.get().func_200968_a();
    }

    @Override
    public ActionResultType func_225533_a_(BlockState state, World world, BlockPos pos, PlayerEntity player, Hand hand, BlockRayTraceResult hit) {
        // Sneak plus wrench on a lowered variant with horizontal FACING cycles ROTATION; any other
        // wrench use falls through to the on/off toggle below.
        if (WrenchItem.usedWrench(player, hand) && player.func_225608_bj_() && this.isLoweredEmitterBlock()
                && state.func_177229_b(FACING).func_176740_k().func_176722_c()) {
            Direction current = state.func_177229_b(ROTATION);
            Direction next = getNextWallLoweredRotation(current);

            // Only the server writes the new state, with flag 3 so neighbors are notified and
            // clients receive it, then refreshes the tile entity so it works with the new rotation
            // at once.
            if (!world.field_72995_K) {
                world.func_180501_a(pos, state.func_206870_a(ROTATION, next), 3);

                TileEntity tile = world.func_175625_s(pos);
                if (tile instanceof LaserEmitterTileEntity) {
                    ((LaserEmitterTileEntity) tile).refreshNow();
                }

                player.func_146105_b(new TranslationTextComponent(getWallLoweredRotationMessage(next)), true);
                WrenchItem.playUseSound(world, hit.func_216347_e());
            }

            // Returns success on the client and consume on the server, so both sides treat the
            // click as handled.
            return ActionResultType.func_233537_a_(world.field_72995_K);
        }

        // Plain wrench use toggles the emitter on or off.
        if (WrenchItem.usedWrench(player, hand)) {
            TileEntity tile = world.func_175625_s(pos);
            if (tile instanceof LaserEmitterTileEntity) {
                // The toggle runs on both sides, so client and server tile entities each flip
                // their own flag; only the server sends the message and plays the sound.
                boolean enabled = ((LaserEmitterTileEntity) tile).toggleManualEnabled();
                if (!world.field_72995_K) {
                    player.func_146105_b(new TranslationTextComponent(enabled
                            ? "actionbar.glacier.laser_emitter.enabled"
                            : "actionbar.glacier.laser_emitter.disabled"), true);
                    WrenchItem.playUseSound(world, hit.func_216347_e());
                }
                return ActionResultType.func_233537_a_(world.field_72995_K);
            }
        }
        // Use without a wrench, or a wrench on a position without an emitter tile entity, passes.
        return ActionResultType.PASS;
    }

    /**
     * Cycles clockwise: NORTH, then EAST, SOUTH, WEST and back to NORTH; any other value goes to
     * NORTH.
     */
    private static Direction getNextWallLoweredRotation(Direction current) {
        switch (current) {
            case NORTH: return Direction.EAST;
            case EAST:  return Direction.SOUTH;
            case SOUTH: return Direction.WEST;
            case WEST:
            default:    return Direction.NORTH;
        }
    }

    /**
     * Picks the message key for the new rotation: EAST is rotated right, SOUTH flipped, WEST
     * rotated left, and NORTH or anything else normal.
     */
    private static String getWallLoweredRotationMessage(Direction rotation) {
        switch (rotation) {
            case EAST:  return "actionbar.glacier.laser_emitter_lowered.rotated_right";
            case SOUTH: return "actionbar.glacier.laser_emitter_lowered.flipped";
            case WEST:  return "actionbar.glacier.laser_emitter_lowered.rotated_left";
            case NORTH:
            default:    return "actionbar.glacier.laser_emitter_lowered.normal";
        }
    }

    @Override
    public void func_220069_a(BlockState state, World world, BlockPos pos, Block changedBlock, BlockPos fromPos, boolean isMoving) {
        super.func_220069_a(state, world, pos, changedBlock, fromPos, isMoving);

        // Power controls and the refresh run on both sides for any neighbor change; antline work
        // below runs on the server only.
        TileEntity tile = world.func_175625_s(pos);
        if (tile instanceof LaserEmitterTileEntity) {
            ((LaserEmitterTileEntity) tile).refreshPowerControlsNow();
            ((LaserEmitterTileEntity) tile).refreshNow();
        }

        if (!world.field_72995_K) {
            this.updateAntlineActivation(state, world, pos);
            LaserAntlineUtil.updateAntlineNeighbors(world, pos, state.func_177230_c());
        }
    }

    @Override
    public void onAntlineActivation(boolean isActive, BlockState state, World world, BlockPos pos) {
        TileEntity tile = world.func_175625_s(pos);
        if (tile instanceof LaserEmitterTileEntity) {
            ((LaserEmitterTileEntity) tile).setDirectAntlinePowerOff(isActive);
        }
    }

    @Override
    public void func_196243_a(BlockState state, World world, BlockPos pos, BlockState newState, boolean isMoving) {
        // Only a change of block type, such as breaking, clears targets, not a state change like
        // rotation or POWERED; it must run before super, which removes the tile entity.
        if (state.func_177230_c() != newState.func_177230_c()) {
            TileEntity tile = world.func_175625_s(pos);
            if (tile instanceof LaserEmitterTileEntity) {
                ((LaserEmitterTileEntity)tile).clearTargets();
            }
        }
        super.func_196243_a(state, world, pos, newState, isMoving);
    }

    @Override
    public Direction getHorsedOn(BlockState state) {
        // Returns the side opposite FACING, so a north-facing emitter gives SOUTH.
        return state.func_177229_b(FACING).func_176734_d();
    }

    @Override
    public boolean antlineConnectsInDirection(Direction direction, BlockState thisState) {
        return true;
    }

    @Override
    public boolean ignoreAntlineActivationFromBlock(BlockState neighborState) {
        // Antline activation coming from any neighbor that LaserAntlineUtil.isLaserElement accepts
        // is ignored.
        return LaserAntlineUtil.isLaserElement(neighborState);
    }

    @Override
    public void func_190948_a(ItemStack stack, @Nullable IBlockReader world, List<ITextComponent> tooltip, ITooltipFlag flag) {
        // Without Ctrl held only a hint line with "CTRL" as its argument is shown; with it, six
        // description lines, plus one more for lowered variants.
        if (!Screen.func_231172_r_()) {
            tooltip.add(new TranslationTextComponent("tooltip.glacier.hold_control", "CTRL"));
            return;
        }
        tooltip.add(new TranslationTextComponent("tooltip.glacier.laser_emitter_1"));
        tooltip.add(new TranslationTextComponent("tooltip.glacier.laser_emitter_2"));
        tooltip.add(new TranslationTextComponent("tooltip.glacier.laser_emitter_3"));
        tooltip.add(new TranslationTextComponent("tooltip.glacier.laser_emitter_4"));
        tooltip.add(new TranslationTextComponent("tooltip.glacier.laser_emitter_5"));
        tooltip.add(new TranslationTextComponent("tooltip.glacier.laser_emitter_6"));
        if (isLoweredEmitterBlock()) {
            tooltip.add(new TranslationTextComponent("tooltip.glacier.lowered_laser_wrench_rotation"));
        }
    }
}
