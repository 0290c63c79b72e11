package net.bridazo.common.sorted.refractivesmokescreenfield;

import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.state.BooleanProperty;
import net.minecraft.state.EnumProperty;
import net.minecraft.state.StateContainer;
import net.minecraft.state.properties.BlockStateProperties;
import net.minecraft.state.properties.DoubleBlockHalf;
import net.minecraft.util.Direction;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.shapes.ISelectionContext;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.shapes.VoxelShapes;
import net.minecraft.util.math.vector.Vector3f;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.World;
import net.bridazo.common.blocks.DoubleBlock;
import net.bridazo.common.sorted.fizzler.Fizzler;
import net.bridazo.core.math.Mat4;
import net.bridazo.core.math.Vec3;
import net.bridazo.core.math.VoxelShapeGroup;

/**
 * Refractive smokescreen field: a 0.25/16 thick sheet that only entity-less queries collide with.
 * Lasers reflect off it (found by the registry path refractive_smokescreen_field_field); entities and
 * portal shots pass.
 * <p>
 * One segment of the field between a pair of RefractiveSmokescreenFieldEmitterBlock blocks. HALF makes
 * it two blocks high, AXIS is the axis along which the segments line up, and a segment removes
 * itself once either neighbour along AXIS stops being a matching segment or an active emitter.
 */
public class RefractiveSmokescreenFieldFieldBlock extends DoubleBlock implements Fizzler {
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.field_208148_A;
    public static final BooleanProperty ROTATED = BooleanProperty.func_177716_a("rotated");

    public RefractiveSmokescreenFieldFieldBlock(AbstractBlock.Properties properties) {
        super(properties);
        this.func_180632_j(this.field_176227_L.func_177621_b()
                .func_206870_a(AXIS, Direction.Axis.X)
                .func_206870_a(ROTATED, false)
                .func_206870_a(HALF, DoubleBlockHalf.LOWER));
    }

    @Override
    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
        // There is no super call, so every property these states use, HALF included, has to be
        // listed here.
        builder.func_206894_a(AXIS, ROTATED, HALF);
    }

    /**
     * No outline, so the field cannot be targeted or broken by hand.
     */
    @Override
    public VoxelShape func_220053_a(BlockState state, IBlockReader level, BlockPos pos, ISelectionContext context) {
        return VoxelShapes.func_197880_a();
    }

    public VoxelShape func_220071_b(BlockState state, IBlockReader level, BlockPos pos, ISelectionContext context) {
        // Only entity-less queries (lasers, for example) see the sheet; every entity passes.
        return (context.getEntity() == null) ? this.getFieldShape(state) : VoxelShapes.func_197880_a();
    }

    /**
     * A sheet 8-.125/16 to 8+.125/16 across the field plane, turned about the block centre for AXIS and
     * ROTATED.
     */
    @Override
    public VoxelShape getFieldShape(BlockState state) {
        // Box corners are in sixteenths of a block: 7.875 to 8.125 across x gives the 0.25 thick
        // sheet, spanning the full height and depth.
        VoxelShapeGroup group = new VoxelShapeGroup.Builder()
                .add(8-.125, 0, 0, 8+.125, 16, 16)
                .build();

        // Axis Z skips both turns below, so the untransformed sheet is the one for a field running
        // along Z.
        Direction.Axis axis = state.func_177229_b(AXIS);
        boolean rotated = state.func_177229_b(ROTATED);

        // Translating by 0.5, turning, then translating by -0.5 turns the sheet about the block
        // centre, so it stays centred in its cell instead of swinging out of it.
        Mat4 matrix = Mat4.identity();
        matrix.translate(new Vec3(.5));
        if (axis == Direction.Axis.X)
            matrix.rotateDeg(Vector3f.field_229181_d_, 90);
        if (axis == Direction.Axis.Y)
            matrix.rotateDeg(Vector3f.field_229179_b_, 90);
        // ROTATED adds one more quarter turn on top of the axis turn.
        if (rotated)
            matrix.rotateDeg(Vector3f.field_229183_f_, 90);
        matrix.translate(new Vec3(-.5));

        return group.transform(matrix).getShape();
    }

    /**
     * Side on which the upper half sits. It is never along AXIS, so the two halves lie side by
     * side across the line of segments; ROTATED picks the other cross direction.
     */
    @Override
    public Direction getUpperDirection(BlockState state) {
        Direction.Axis axis = state.func_177229_b(AXIS);
        boolean rotated = state.func_177229_b(ROTATED);

        if (axis == Direction.Axis.Y)
            return rotated ? Direction.EAST : Direction.SOUTH;
        if (axis == Direction.Axis.X)
            return rotated ? Direction.SOUTH : Direction.UP;
        return rotated ? Direction.EAST : Direction.UP;
    }

    /**
     * Always false: no entity box counts as inside this field, in line with entities passing
     * through it.
     */
    public boolean isInsideField(AxisAlignedBB box, BlockPos pos, BlockState state) {
        return false;
    }

    public boolean isActive(BlockState state) {
        return false;
    }

    /**
     * Any neighbour change re-checks both ends along the axis; a segment that lost either side
     * turns into air, and that change reaches the next segment as a neighbour change of its own.
     */
    @Override
    public void func_220069_a(BlockState state, World world, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {
        // facing is the positive end of AXIS; leftBlock is the neighbour that way and rightBlock
        // the one the other way.
        Direction facing = Direction.func_211699_a(state.func_177229_b(AXIS), Direction.AxisDirection.POSITIVE);
        BlockState leftBlock = world.func_180495_p(pos.func_177972_a(facing));
        BlockState rightBlock = world.func_180495_p(pos.func_177972_a(facing.func_176734_d()));

        if (!this.isValidConnection(state, leftBlock, facing) || !this.isValidConnection(state, rightBlock, facing.func_176734_d()))
            world.func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
    }

    /**
     * A neighbour counts only if it continues this exact field: a segment of the same axis,
     * rotation and half, or an active emitter of the same rotation and half whose FACING points
     * back at this segment.
     */
    public boolean isValidConnection(BlockState state, BlockState neighbor, Direction direction) {
        // Segments need no facing check, since both neighbours were looked up along AXIS and the
        // axis itself must match.
        if (neighbor.func_177230_c() instanceof RefractiveSmokescreenFieldFieldBlock) {
            return neighbor.func_177229_b(AXIS) == state.func_177229_b(AXIS)
                    && neighbor.func_177229_b(ROTATED) == state.func_177229_b(ROTATED)
                    && neighbor.func_177229_b(HALF) == state.func_177229_b(HALF);
        }
        if (neighbor.func_177230_c() instanceof RefractiveSmokescreenFieldEmitterBlock) {
            // Requiring FACING to be opposite to direction also ties the emitter to the segment's
            // axis, as direction lies along AXIS.
            return neighbor.func_177229_b(RefractiveSmokescreenFieldEmitterBlock.FACING) == direction.func_176734_d()
                    && neighbor.func_177229_b(RefractiveSmokescreenFieldEmitterBlock.ROTATED) == state.func_177229_b(ROTATED)
                    && neighbor.func_177229_b(RefractiveSmokescreenFieldEmitterBlock.HALF) == state.func_177229_b(HALF)
                    && neighbor.func_177229_b(RefractiveSmokescreenFieldEmitterBlock.ACTIVE);
        }
        return false;
    }
}
