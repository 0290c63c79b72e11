/*
 * Defines a block whose state holds FACING, a horizontal-only ROTATION, a POWERED flag and a
 * CHARGE_STAGE from 0 to 3, and which gets a tile entity from TileEntityTypeInit.BATTERY_CHARGER.
 * FACING selects one of six precomputed shapes, and placement sets ROTATION from the context only
 * when FACING's axis fails func_176722_c. On the logical server, the func_220082_b and
 * func_220069_a hooks call updateAntlineActivation, and the antline side reports back through
 * onAntlineActivation, which is the only place here that writes POWERED after placement.
 * getChargeBox gives callers a world-space region inside the block, and the tooltip method
 * switches on func_231172_r_.
 */
package net.ralvazo.common.sorted.battery;

import java.util.List;

import javax.annotation.Nullable;

import net.ralvazo.init.TileEntityTypeInit;
import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.item.BlockItemUseContext;
import net.minecraft.item.ItemStack;
import net.minecraft.state.BooleanProperty;
import net.minecraft.state.DirectionProperty;
import net.minecraft.state.IntegerProperty;
import net.minecraft.state.Property;
import net.minecraft.state.StateContainer;
import net.minecraft.state.properties.BlockStateProperties;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityType;
import net.minecraft.util.Direction;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.shapes.ISelectionContext;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.shapes.VoxelShapes;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.World;
import net.bridazo.common.sorted.antline.AntlineActivated;
import net.bridazo.common.sorted.antline.AntlineConnector;

public class BatteryChargerBlock extends Block implements AntlineConnector, AntlineActivated {
    /**
     * FACING accepts all six directions and is the only property the shape methods read. ROTATION
     * accepts only Direction.Plane.HORIZONTAL values.
     */
    public static final DirectionProperty FACING = BlockStateProperties.field_208155_H;
    public static final DirectionProperty ROTATION = DirectionProperty.func_177712_a("rotation", Direction.Plane.HORIZONTAL);
    public static final BooleanProperty POWERED = BlockStateProperties.field_208194_u;
    /**
     * The range is 0 to 3 inclusive. This class only ever writes 0 to it.
     */
    public static final IntegerProperty CHARGE_STAGE = IntegerProperty.func_177719_a("charge", 0, 3);

    /**
     * Boxes are on a 16-unit block grid, and values outside 0..16 stick out of the block space.
     * The first box is a thin base plate. The array adds two side walls, a back wall at z 13..16
     * and a top slab, then a frame in the z -1..0 slab: two posts at x -1..0 and 16..17, a top bar
     * at y 16..19 and a bottom bar at y -1..0.
     */
    private static final VoxelShape SHAPE_NORTH = VoxelShapes.func_216384_a(
            Block.func_208617_a(1.0, 0.0, -1.0, 15.0, 1.0, 16.0),
            new VoxelShape[]{
            Block.func_208617_a(15.0, 0.0, -1.0, 16.0, 15.0, 16.0),
            Block.func_208617_a(0.0, 0.0, -1.0, 1.0, 15.0, 16.0),
            Block.func_208617_a(1.0, 1.0, 13.0, 15.0, 15.0, 16.0),
            Block.func_208617_a(0.0, 15.0, -1.0, 16.0, 16.0, 16.0),
            Block.func_208617_a(-1.0, -1.0, -1.0, 0.0, 19.0, 0.0),
            Block.func_208617_a(16.0, -1.0, -1.0, 17.0, 19.0, 0.0),
            Block.func_208617_a(-1.0, 16.0, -1.0, 17.0, 19.0, 0.0),
            Block.func_208617_a(-1.0, -1.0, -1.0, 17.0, 0.0, 0.0)
    });

    /**
     * The north layout reflected along z. Base and walls run z 0..17, the back wall sits at z
     * 0..3, and the frame occupies the z 16..17 slab.
     */
    private static final VoxelShape SHAPE_SOUTH = VoxelShapes.func_216384_a(
            Block.func_208617_a(1.0, 0.0, 0.0, 15.0, 1.0, 17.0),
            new VoxelShape[]{
            Block.func_208617_a(15.0, 0.0, 0.0, 16.0, 15.0, 17.0),
            Block.func_208617_a(0.0, 0.0, 0.0, 1.0, 15.0, 17.0),
            Block.func_208617_a(1.0, 1.0, 0.0, 15.0, 15.0, 3.0),
            Block.func_208617_a(0.0, 15.0, 0.0, 16.0, 16.0, 17.0),
            Block.func_208617_a(-1.0, -1.0, 16.0, 0.0, 19.0, 17.0),
            Block.func_208617_a(16.0, -1.0, 16.0, 17.0, 19.0, 17.0),
            Block.func_208617_a(-1.0, 16.0, 16.0, 17.0, 19.0, 17.0),
            Block.func_208617_a(-1.0, -1.0, 16.0, 17.0, 0.0, 17.0)
    });

    /**
     * The north layout moved onto the x axis, with the back wall at x 13..16 and the frame in the
     * x -1..0 slab, spanning z -1..17.
     */
    private static final VoxelShape SHAPE_WEST = VoxelShapes.func_216384_a(
            Block.func_208617_a(-1.0, 0.0, 1.0, 16.0, 1.0, 15.0),
            new VoxelShape[]{
            Block.func_208617_a(-1.0, 0.0, 15.0, 16.0, 15.0, 16.0),
            Block.func_208617_a(-1.0, 0.0, 0.0, 16.0, 15.0, 1.0),
            Block.func_208617_a(13.0, 1.0, 1.0, 16.0, 15.0, 15.0),
            Block.func_208617_a(-1.0, 15.0, 0.0, 16.0, 16.0, 16.0),
            Block.func_208617_a(-1.0, -1.0, -1.0, 0.0, 19.0, 0.0),
            Block.func_208617_a(-1.0, -1.0, 16.0, 0.0, 19.0, 17.0),
            Block.func_208617_a(-1.0, 16.0, -1.0, 0.0, 19.0, 17.0),
            Block.func_208617_a(-1.0, -1.0, -1.0, 0.0, 0.0, 17.0)
    });

    /**
     * The west layout reflected along x. The back wall is at x 0..3 and the frame is in the x
     * 16..17 slab.
     */
    private static final VoxelShape SHAPE_EAST = VoxelShapes.func_216384_a(
            Block.func_208617_a(0.0, 0.0, 1.0, 17.0, 1.0, 15.0),
            new VoxelShape[]{
            Block.func_208617_a(0.0, 0.0, 15.0, 17.0, 15.0, 16.0),
            Block.func_208617_a(0.0, 0.0, 0.0, 17.0, 15.0, 1.0),
            Block.func_208617_a(0.0, 1.0, 1.0, 3.0, 15.0, 15.0),
            Block.func_208617_a(0.0, 15.0, 0.0, 17.0, 16.0, 16.0),
            Block.func_208617_a(16.0, -1.0, -1.0, 17.0, 19.0, 0.0),
            Block.func_208617_a(16.0, -1.0, 16.0, 17.0, 19.0, 17.0),
            Block.func_208617_a(16.0, 16.0, -1.0, 17.0, 19.0, 17.0),
            Block.func_208617_a(16.0, -1.0, -1.0, 17.0, 0.0, 17.0)
    });

    /**
     * Only a base plate at y 0..1 and four full-height walls, with no back wall, top slab or
     * frame, so nothing sticks out of the block space.
     */
    private static final VoxelShape SHAPE_UP = VoxelShapes.func_216384_a(
            Block.func_208617_a(1.0, 0.0, 1.0, 15.0, 1.0, 15.0),
            new VoxelShape[]{
            Block.func_208617_a(0.0, 0.0, 0.0, 1.0, 16.0, 16.0),
            Block.func_208617_a(15.0, 0.0, 0.0, 16.0, 16.0, 16.0),
            Block.func_208617_a(0.0, 0.0, 0.0, 16.0, 16.0, 1.0),
            Block.func_208617_a(0.0, 0.0, 15.0, 16.0, 16.0, 16.0)
    });

    /**
     * Identical to the up shape except the plate sits at y 15..16.
     */
    private static final VoxelShape SHAPE_DOWN = VoxelShapes.func_216384_a(
            Block.func_208617_a(1.0, 15.0, 1.0, 15.0, 16.0, 15.0),
            new VoxelShape[]{
            Block.func_208617_a(0.0, 0.0, 0.0, 1.0, 16.0, 16.0),
            Block.func_208617_a(15.0, 0.0, 0.0, 16.0, 16.0, 16.0),
            Block.func_208617_a(0.0, 0.0, 0.0, 16.0, 16.0, 1.0),
            Block.func_208617_a(0.0, 0.0, 15.0, 16.0, 16.0, 16.0)
    });

    public BatteryChargerBlock(AbstractBlock.Properties properties) {
        super(properties);
        this.func_180632_j(
                this.field_176227_L.func_177621_b()
                .func_206870_a(FACING, Direction.NORTH)
                .func_206870_a(ROTATION, Direction.NORTH)
                .func_206870_a(POWERED, false)
                .func_206870_a(CHARGE_STAGE, 0));
    }

    /**
     * Every property used in the constructor, in placement and by onAntlineActivation must be
     * registered here, since setting an unregistered property on a state fails.
     */
    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
        builder.func_206894_a(FACING, ROTATION, POWERED, CHARGE_STAGE);
    }

    /**
     * FACING comes from context.func_196010_d() passed through func_176734_d, and ROTATION from
     * getPlacementRotation with that FACING. POWERED and CHARGE_STAGE are set explicitly, so a
     * placed block always starts unpowered at stage 0.
     */
    @Nullable
    public BlockState func_196258_a(BlockItemUseContext context) {
        Direction facing = context.func_196010_d().func_176734_d();
        return this.func_176223_P()
                .func_206870_a(FACING, facing)
                .func_206870_a(ROTATION, getPlacementRotation(context, facing))
                .func_206870_a(POWERED, false)
                .func_206870_a(CHARGE_STAGE, 0);
    }

    /**
     * If FACING's axis passes func_176722_c, ROTATION is NORTH. Otherwise it takes
     * context.func_195992_f() through func_176734_d, and falls back to NORTH when that result's
     * axis also fails func_176722_c. Any value returned is therefore NORTH or one whose axis
     * passed that test.
     */
    private static Direction getPlacementRotation(BlockItemUseContext context, Direction facing) {
        if (facing.func_176740_k().func_176722_c()) {
            return Direction.NORTH;
        } else {
            Direction horizontal = context.func_195992_f().func_176734_d();
            return horizontal.func_176740_k().func_176722_c() ? horizontal : Direction.NORTH;
        }
    }

    /**
     * NORTH shares the default branch, so any value not listed still gets a shape and the method
     * never returns null.
     */
    private static VoxelShape getDirectionalShape(Direction facing) {
        switch (facing) {
            case SOUTH:
                return SHAPE_SOUTH;
            case WEST:
                return SHAPE_WEST;
            case EAST:
                return SHAPE_EAST;
            case DOWN:
                return SHAPE_DOWN;
            case UP:
                return SHAPE_UP;
            case NORTH:
            default:
                return SHAPE_NORTH;
        }
    }

    /**
     * Both shape methods return the same FACING-based shape, including the frame parts outside the
     * block space.
     */
    @Override
    public VoxelShape func_220053_a(BlockState state, IBlockReader world, BlockPos pos, ISelectionContext context) {
        return getDirectionalShape(state.func_177229_b(FACING));
    }

    public VoxelShape func_220071_b(BlockState state, IBlockReader world, BlockPos pos, ISelectionContext context) {
        return getDirectionalShape(state.func_177229_b(FACING));
    }

    /**
     * Returns VoxelShapes.func_197880_a() rather than the directional shape, so this query answers
     * differently from the two methods above.
     */
    @Deprecated
    public VoxelShape func_196247_c(BlockState state, IBlockReader world, BlockPos pos) {
        return VoxelShapes.func_197880_a();
    }

    /**
     * World-space box inset by 0.08 on every face of the block at pos, giving 0.84 in each axis.
     * For example, pos (10, 64, -3) gives (10.08, 64.08, -2.92) to (10.92, 64.92, -2.08).
     */
    public static AxisAlignedBB getChargeBox(BlockPos pos, BlockState state) {
        return new AxisAlignedBB((double)pos.func_177958_n() + 0.08,
                (double)pos.func_177956_o() + 0.08,
                (double)pos.func_177952_p() + 0.08,
                (double)pos.func_177958_n() + 0.92,
                (double)pos.func_177956_o() + 0.92,
                (double)pos.func_177952_p() + 0.92);
    }

    /**
     * FACING and ROTATION go through the same rotation.func_185831_a call, so both turn by the
     * same rotation.
     */
    public BlockState func_185499_a(BlockState state, Rotation rotation) {
        return state.func_206870_a(FACING, rotation.func_185831_a(state.func_177229_b(FACING)))
                .func_206870_a(ROTATION, rotation.func_185831_a(state.func_177229_b(ROTATION)));
    }

    public BlockState func_185471_a(BlockState state, Mirror mirror) {
        // Mirroring reflects FACING and ROTATION each on their own.
        return state.func_206870_a(FACING, mirror.func_185803_b(state.func_177229_b(FACING)))
                .func_206870_a(ROTATION, mirror.func_185803_b(state.func_177229_b(ROTATION)));
    }

    /**
     * Returns true for every state, so each placed block gets the tile entity built in
     * createTileEntity.
     */
    public boolean hasTileEntity(BlockState state) {
        return true;
    }

    @Nullable
    public TileEntity createTileEntity(BlockState state, IBlockReader world) {
        // Each call builds a new instance from the BATTERY_CHARGER registry entry. .get() needs
        // that entry to be registered before any tile entity is created.
        return (TileEntity)TileEntityTypeInit.BATTERY_CHARGER.get().func_200968_a();
    }

    /**
     * Runs the super call first. Then, only when world.field_72995_K is false, it calls
     * func_195593_d on pos and works out the antline state for the new state at once.
     */
    @Override
    public void func_220082_b(BlockState state, World world, BlockPos pos, BlockState oldState, boolean moving) {
        super.func_220082_b(state, world, pos, oldState, moving);
        if (!world.field_72995_K) {
            world.func_195593_d(pos, this);
            this.updateAntlineActivation(state, world, pos);
        }
    }

    /**
     * Every func_220069_a notification, from any neighbor, re-runs updateAntlineActivation under
     * the same field_72995_K check, without a func_195593_d call.
     */
    @Override
    public void func_220069_a(BlockState state, World world, BlockPos pos, Block block, BlockPos fromPos, boolean moving) {
        super.func_220069_a(state, world, pos, block, fromPos, moving);
        if (!world.field_72995_K) {
            this.updateAntlineActivation(state, world, pos);
        }
    }

    /**
     * Reads the block at pos again instead of using the passed state. It returns early if the
     * block there is no longer this one or lacks POWERED. A write with flag 3 happens only when
     * POWERED actually changes, so repeated reports of the same value cause no block update.
     */
    @Override
    public void onAntlineActivation(boolean active, BlockState state, World world, BlockPos pos) {
        if (world != null && !world.field_72995_K) {
            BlockState current = world.func_180495_p(pos);
            if (current.func_177230_c() != this || !current.func_235901_b_(POWERED)) {
                return;
            }

            if (current.func_177229_b(POWERED) != active) {
                world.func_180501_a(pos, current.func_206870_a(POWERED, active), 3);
            }
        }
    }

    /**
     * Returns FACING passed through func_176734_d, the same call placement uses to turn the
     * context direction into FACING.
     */
    @Override
    public Direction getHorsedOn(BlockState state) {
        return state.func_177229_b(FACING).func_176734_d();
    }

    /**
     * Antline connections are accepted from all directions, whatever FACING is.
     */
    public boolean antlineConnectsInDirection(Direction direction, BlockState state) {
        return true;
    }

    /**
     * Until func_231172_r_ returns true, shows one hint line with "CTRL" as its argument. After
     * that it shows the three battery_charger lines in order instead of the hint.
     */
    public void func_190948_a(ItemStack stack, @Nullable IBlockReader reader, List<ITextComponent> tooltip, ITooltipFlag flag) {
        if (!Screen.func_231172_r_()) {
            tooltip.add(new TranslationTextComponent("tooltip.glacier.hold_control", new Object[]{"CTRL"}));
        } else {
            tooltip.add(new TranslationTextComponent("tooltip.glacier.battery_charger_1"));
            tooltip.add(new TranslationTextComponent("tooltip.glacier.battery_charger_2"));
            tooltip.add(new TranslationTextComponent("tooltip.glacier.battery_charger_3"));
        }
    }
}
