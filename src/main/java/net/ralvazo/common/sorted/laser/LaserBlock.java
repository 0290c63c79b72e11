package net.ralvazo.common.sorted.laser;

import javax.annotation.Nullable;

import net.ralvazo.init.TileEntityTypeInit;
import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.state.BooleanProperty;
import net.minecraft.state.DirectionProperty;
import net.minecraft.state.StateContainer;
import net.minecraft.state.properties.BlockStateProperties;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.shapes.ISelectionContext;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.shapes.VoxelShapes;
import net.minecraft.world.IBlockReader;

/**
 * One cell of a laser beam in the per-cell beam design. It has no shape of its own; its
 * LaserTileEntity records the beams passing through and writes one flag per beam direction, the
 * REFLECT flag and the redirection facing into the state for the model, turning the cell back to
 * air once no beam is left.
 */
public class LaserBlock extends Block {
    public static final BooleanProperty NORTH = BooleanProperty.func_177716_a("north");
    public static final BooleanProperty EAST = BooleanProperty.func_177716_a("east");
    public static final BooleanProperty SOUTH = BooleanProperty.func_177716_a("south");
    public static final BooleanProperty WEST = BooleanProperty.func_177716_a("west");
    public static final BooleanProperty UP = BooleanProperty.func_177716_a("up");
    public static final BooleanProperty DOWN = BooleanProperty.func_177716_a("down");
    /**
     * True while a redirection cube sits in this cell; FACING is then the direction it sends the
     * beam.
     */
    public static final BooleanProperty REFLECT = BooleanProperty.func_177716_a("reflect");
    public static final DirectionProperty FACING = BlockStateProperties.field_208155_H;

    public LaserBlock(AbstractBlock.Properties properties) {
        super(properties);
        // Every beam flag and REFLECT start false, so a new cell shows no beam until its tile
        // entity writes one. FACING needs some value, and it only matters once REFLECT is true.
        this.func_180632_j(this.field_176227_L.func_177621_b()
                .func_206870_a(NORTH, false)
                .func_206870_a(EAST, false)
                .func_206870_a(SOUTH, false)
                .func_206870_a(WEST, false)
                .func_206870_a(UP, false)
                .func_206870_a(DOWN, false)
                .func_206870_a(REFLECT, false)
                .func_206870_a(FACING, Direction.NORTH));
    }

    @Override
    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
        // Every property set in the constructor's default state must be listed here, because
        // setting a property the container lacks fails.
        builder.func_206894_a(NORTH, EAST, SOUTH, WEST, UP, DOWN, REFLECT, FACING);
    }

    /**
     * The beam cell can be neither clicked nor collided with.
     */
    @Override
    public VoxelShape func_220053_a(BlockState state, IBlockReader world, BlockPos pos, ISelectionContext context) {
        return VoxelShapes.func_197880_a();
    }

    @Override
    public VoxelShape func_220071_b(BlockState state, IBlockReader world, BlockPos pos, ISelectionContext context) {
        // Same shape as the selection shape above, so entities pass through the beam cell.
        return VoxelShapes.func_197880_a();
    }

    @Override
    public boolean hasTileEntity(BlockState state) {
        // Always true, so every beam cell has a LaserTileEntity to record its beams and to turn
        // the cell back to air.
        return true;
    }

    @Nullable
    @Override
    public TileEntity createTileEntity(BlockState state, IBlockReader world) {
        // The LASER type must be registered before the first beam cell is placed.
        return TileEntityTypeInit.LASER.get().func_200968_a();
    }
}
