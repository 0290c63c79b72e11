/*
 * Defines a wall-mounted laser relay whose FACING is the face it was placed against, with its back
 * plate resting on that block, and whose ENABLED flag is reported as its antline activity. It
 * provides no redstone power and does not connect to redstone. Its world reactions, on the server
 * only, are updates to neighboring antline blocks through LaserAntlineUtil when it is added or a
 * neighbor changes. Every state has a LASER_RELAY tile entity, and nothing in this class sets
 * ENABLED after the default state.
 */
package net.ralvazo.common.sorted.laser;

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
import net.minecraft.state.StateContainer;
import net.minecraft.state.properties.BlockStateProperties;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Direction;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.shapes.ISelectionContext;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.shapes.VoxelShapes;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.World;
import net.bridazo.common.sorted.antline.AntlineActivator;

public class LaserRelayBlock extends Block implements AntlineActivator {

    public static final DirectionProperty FACING = BlockStateProperties.field_208155_H;
    /**
     * ENABLED starts false and placement keeps it false; isAntlineActive reports it directly.
     */
    public static final BooleanProperty ENABLED = BooleanProperty.func_177716_a("enabled");

    public LaserRelayBlock(AbstractBlock.Properties properties) {
        super(properties);
        this.func_180632_j(this.field_176227_L.func_177621_b()
                .func_206870_a(FACING, Direction.NORTH)
                .func_206870_a(ENABLED, false));
    }

    @Override
    protected void func_206840_a(StateContainer.Builder<net.minecraft.block.Block, BlockState> builder) {
        builder.func_206894_a(FACING, ENABLED);
    }

    /**
     * Each shape is a one-pixel back plate on the mounting side, a frame in front of it and an
     * inner box toward the middle; SHAPE_SOUTH's plate spans z from 0 to 1, so it rests against
     * the block to the north.
     */
    private static final VoxelShape SHAPE_SOUTH = VoxelShapes.func_216384_a(
            Block.func_208617_a(0.0D, 0.0D, 0.0D, 16.0D, 16.0D, 1.0D),
            Block.func_208617_a(2.0D, 2.75D, 1.0D, 13.0D, 13.75D, 3.0D),
            Block.func_208617_a(4.48D, 4.48D, 2.98D, 11.52D, 11.52D, 11.02D));
    private static final VoxelShape SHAPE_NORTH = VoxelShapes.func_216384_a(
                    Block.func_208617_a(0.0D, 0.0D, 15.0D, 16.0D, 16.0D, 16.0D),
                    Block.func_208617_a(3.0D, 2.75D, 13.0D, 14.0D, 13.75D, 15.0D),
                    Block.func_208617_a(4.48D, 4.48D, 4.98D, 11.52D, 11.52D, 13.02D));
    private static final VoxelShape SHAPE_EAST = VoxelShapes.func_216384_a(
                    Block.func_208617_a(0.0D, 0.0D, 0.0D, 1.0D, 16.0D, 16.0D),
                    Block.func_208617_a(1.0D, 2.75D, 2.0D, 3.0D, 13.75D, 13.0D),
                    Block.func_208617_a(2.98D, 4.48D, 4.48D, 11.02D, 11.52D, 11.52D));
    private static final VoxelShape SHAPE_WEST = VoxelShapes.func_216384_a(
                    Block.func_208617_a(15.0D, 0.0D, 0.0D, 16.0D, 16.0D, 16.0D),
                    Block.func_208617_a(13.0D, 2.75D, 3.0D, 15.0D, 13.75D, 14.0D),
                    Block.func_208617_a(4.98D, 4.48D, 4.48D, 13.02D, 11.52D, 11.52D));
    private static final VoxelShape SHAPE_UP = VoxelShapes.func_216384_a(
                    Block.func_208617_a(0.0D, 0.0D, 0.0D, 16.0D, 1.0D, 16.0D),
                    Block.func_208617_a(2.0D, 1.0D, 2.75D, 13.0D, 3.0D, 13.75D),
                    Block.func_208617_a(4.48D, 2.98D, 4.48D, 11.52D, 11.02D, 11.52D));
    private static final VoxelShape SHAPE_DOWN = VoxelShapes.func_216384_a(
                    Block.func_208617_a(0.0D, 15.0D, 0.0D, 16.0D, 16.0D, 16.0D),
                    Block.func_208617_a(3.0D, 13.0D, 2.75D, 14.0D, 15.0D, 13.75D),
                    Block.func_208617_a(4.48D, 4.98D, 4.48D, 11.52D, 13.02D, 11.52D));

    /**
     * Occlusion shapes are the back plates alone, without the frame and inner box.
     */
    private static final VoxelShape OCCLUSION_SOUTH = Block.func_208617_a(0.0D, 0.0D, 0.0D, 16.0D, 16.0D, 1.0D);
    private static final VoxelShape OCCLUSION_NORTH = Block.func_208617_a(0.0D, 0.0D, 15.0D, 16.0D, 16.0D, 16.0D);
    private static final VoxelShape OCCLUSION_EAST = Block.func_208617_a(0.0D, 0.0D, 0.0D, 1.0D, 16.0D, 16.0D);
    private static final VoxelShape OCCLUSION_WEST = Block.func_208617_a(15.0D, 0.0D, 0.0D, 16.0D, 16.0D, 16.0D);
    private static final VoxelShape OCCLUSION_UP = Block.func_208617_a(0.0D, 0.0D, 0.0D, 16.0D, 1.0D, 16.0D);
    private static final VoxelShape OCCLUSION_DOWN = Block.func_208617_a(0.0D, 15.0D, 0.0D, 16.0D, 16.0D, 16.0D);

    /**
     * Gives callers outside the class the same per-facing selection shape.
     */
    public static VoxelShape wallMountedDirectionalShape(Direction facing) {
        return getDirectionalShape(facing);
    }

    /**
     * Maps FACING to its prebuilt shape; any value not listed falls back to the north shape.
     */
    private static VoxelShape getDirectionalShape(Direction facing) {
        switch (facing) {
            case SOUTH: return SHAPE_SOUTH;
            case EAST:  return SHAPE_EAST;
            case WEST:  return SHAPE_WEST;
            case UP:    return SHAPE_UP;
            case DOWN:  return SHAPE_DOWN;
            case NORTH:
            default:    return SHAPE_NORTH;
        }
    }

    /**
     * Same mapping as the selection shapes, including the north fallback, but to the plate-only
     * shapes.
     */
    private static VoxelShape getDirectionalOcclusionShape(Direction facing) {
        switch (facing) {
            case SOUTH: return OCCLUSION_SOUTH;
            case EAST:  return OCCLUSION_EAST;
            case WEST:  return OCCLUSION_WEST;
            case UP:    return OCCLUSION_UP;
            case DOWN:  return OCCLUSION_DOWN;
            case NORTH:
            default:    return OCCLUSION_NORTH;
        }
    }

    @Override
    public VoxelShape func_220053_a(BlockState state, IBlockReader world, BlockPos pos, ISelectionContext context) {
        return getDirectionalShape(state.func_177229_b(FACING));
    }

    @Override
    public VoxelShape func_220071_b(BlockState state, IBlockReader world, BlockPos pos, ISelectionContext context) {
        // Collision uses the full selection shape, so the frame and inner box are solid too.
        return getDirectionalShape(state.func_177229_b(FACING));
    }

    @Deprecated
    @Override
    public VoxelShape func_196247_c(BlockState state, IBlockReader world, BlockPos pos) {
        // Only the one-pixel plate is reported here, so the smaller front parts take no part in
        // occlusion.
        return getDirectionalOcclusionShape(state.func_177229_b(FACING));
    }

    @Nullable
    @Override
    public BlockState func_196258_a(BlockItemUseContext context) {
        // FACING is the clicked face: clicking the top of a block gives UP, and SHAPE_UP puts the
        // plate at y 0 to 1, on that block.
        return this.func_176223_P().func_206870_a(FACING, context.func_196000_l());
    }

    @Override
    public BlockState func_185499_a(BlockState state, Rotation rotation) {
        return state.func_206870_a(FACING, rotation.func_185831_a(state.func_177229_b(FACING)));
    }

    @Override
    public BlockState func_185471_a(BlockState state, Mirror mirror) {
        // Mirror turns FACING into a rotation and rotates the whole state; with FACING as the only
        // directional property this matches mirroring FACING itself.
        return state.func_185907_a(mirror.func_185800_a(state.func_177229_b(FACING)));
    }

    @Override
    public void func_220082_b(BlockState state, World world, BlockPos pos, BlockState oldState, boolean isMoving) {
        super.func_220082_b(state, world, pos, oldState, isMoving);
        if (!world.field_72995_K) {
            // On the server, neighboring antline blocks are updated as soon as the relay is added.
            LaserAntlineUtil.updateAntlineNeighbors(world, pos, state.func_177230_c());
        }
    }

    @Override
    public void func_220069_a(BlockState state, World world, BlockPos pos, Block changedBlock, BlockPos fromPos, boolean isMoving) {
        super.func_220069_a(state, world, pos, changedBlock, fromPos, isMoving);
        if (!world.field_72995_K) {
            // Repeats the neighbor update after every neighbor change, on the server only.
            LaserAntlineUtil.updateAntlineNeighbors(world, pos, state.func_177230_c());
        }
    }

    @Override
    public boolean hasTileEntity(BlockState state) {
        return true;
    }

    @Nullable
    @Override
    public TileEntity createTileEntity(BlockState state, IBlockReader world) {
        return TileEntityTypeInit.LASER_RELAY.get().func_200968_a();
    }

    // The relay emits no redstone power.
    @Override
    public boolean func_149744_f(BlockState state) {
        return false;
    }

    @Override
    public int func_180656_a(BlockState state, IBlockReader world, BlockPos pos, Direction side) {
        // Weak power is 0 toward every side.
        return 0;
    }

    @Override
    public int func_176211_b(BlockState state, IBlockReader world, BlockPos pos, Direction side) {
        // Strong power is 0 toward every side as well.
        return 0;
    }

    @Override
    public boolean canConnectRedstone(BlockState state, IBlockReader world, BlockPos pos, @Nullable Direction side) {
        // Redstone wiring never connects to the relay from any side, null side included.
        return false;
    }

    @Override
    public boolean isAntlineActive(BlockState state) {
        // Active exactly when ENABLED is true.
        return state.func_177229_b(ENABLED);
    }

    @Override
    public Direction getHorsedOn(BlockState state) {
        // Returns the mounting side, opposite FACING: a south-facing relay gives NORTH.
        return state.func_177229_b(FACING).func_176734_d();
    }

    @Override
    public boolean antlineConnectsInDirection(Direction direction, BlockState thisState) {
        // Antlines may connect on every side.
        return true;
    }

    @Override
    public void func_190948_a(ItemStack stack, @Nullable IBlockReader world, List<ITextComponent> tooltip, ITooltipFlag flag) {
        // Without Ctrl held only a hint line with "CTRL" as its argument is shown; with it, the
        // three relay description lines.
        if (!Screen.func_231172_r_()) {
            tooltip.add(new TranslationTextComponent("tooltip.glacier.hold_control", "CTRL"));
            return;
        }
        tooltip.add(new TranslationTextComponent("tooltip.glacier.laser_relay_1"));
        tooltip.add(new TranslationTextComponent("tooltip.glacier.laser_relay_2"));
        tooltip.add(new TranslationTextComponent("tooltip.glacier.laser_relay_3"));
    }
}
