package net.bridazo.common.sorted.matterinquisitionfield;

import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.entity.Entity;
import net.minecraft.state.BooleanProperty;
import net.minecraft.state.EnumProperty;
import net.minecraft.state.StateContainer;
import net.minecraft.state.properties.BlockStateProperties;
import net.minecraft.state.properties.DoubleBlockHalf;
import net.minecraft.util.Direction;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.shapes.ISelectionContext;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.shapes.VoxelShapes;
import net.minecraft.util.math.vector.Vector3f;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.World;
import net.minecraftforge.registries.ForgeRegistries;
import net.bridazo.common.blocks.DoubleBlock;
import net.bridazo.common.entities.TestElementEntity;
import net.bridazo.common.sorted.cube.fizzleproof.FizzleProofCube;
import net.bridazo.common.sorted.cube.glacier.CopyCubeBase;
import net.bridazo.common.sorted.fizzler.Fizzler;
import net.bridazo.core.math.Mat4;
import net.bridazo.core.math.Vec3;
import net.bridazo.core.math.VoxelShapeGroup;

/**
 * Matter inquisition field: fizzles every test element that is not fizzle-proof and stops portal
 * shots, but is no generic fizzler, so it does not reset portals or fizzle by scan.
 * <p>
 * One segment of the field between a pair of MatterInquisitionFieldEmitterBlock blocks. HALF makes
 * it two blocks high, AXIS is the axis along which the segments line up, and a segment removes
 * itself once either neighbour along AXIS stops being a matching segment or an active emitter.
 */
public class MatterInquisitionFieldFieldBlock extends DoubleBlock implements Fizzler {
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.field_208148_A;
    public static final BooleanProperty ROTATED = BooleanProperty.func_177716_a("rotated");

    public MatterInquisitionFieldFieldBlock(AbstractBlock.Properties properties) {
        super(properties);
        // Default state: AXIS X, not rotated, lower half; the emitter overrides all three for
        // every placed cell.
        this.func_180632_j(this.field_176227_L.func_177621_b()
                .func_206870_a(AXIS, Direction.Axis.X)
                .func_206870_a(ROTATED, false)
                .func_206870_a(HALF, DoubleBlockHalf.LOWER));
    }

    @Override
    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
        // The emitter sets AXIS, ROTATED and HALF on each cell it places, so all three must be
        // registered here.
        builder.func_206894_a(AXIS, ROTATED, HALF);
    }

    /**
     * No outline, so the field cannot be targeted or broken by hand.
     */
    @Override
    public VoxelShape func_220053_a(BlockState state, IBlockReader level, BlockPos pos, ISelectionContext context) {
        return VoxelShapes.func_197880_a();
    }

    /**
     * A sheet 7/16 to 9/16 across the field plane, turned about the block centre for AXIS and
     * ROTATED.
     */
    @Override
    public VoxelShape getFieldShape(BlockState state) {
        VoxelShapeGroup group = new VoxelShapeGroup.Builder()
                .add(7, 0, 0, 9, 16, 16)
                .build();

        Direction.Axis axis = state.func_177229_b(AXIS);
        boolean rotated = state.func_177229_b(ROTATED);

        // Translating by +0.5, rotating, then translating back turns the sheet about the block
        // centre rather than its corner.
        Mat4 matrix = Mat4.identity();
        matrix.translate(new Vec3(.5));
        // AXIS Z without ROTATED applies no turn: the sheet stays 7 to 9 on X.
        if (axis == Direction.Axis.X)
            matrix.rotateDeg(Vector3f.field_229181_d_, 90);
        if (axis == Direction.Axis.Y)
            matrix.rotateDeg(Vector3f.field_229179_b_, 90);
        if (rotated)
            matrix.rotateDeg(Vector3f.field_229183_f_, 90);
        matrix.translate(new Vec3(-.5));

        return group.transform(matrix).getShape();
    }

    @Override
    public Direction getUpperDirection(BlockState state) {
        Direction.Axis axis = state.func_177229_b(AXIS);
        boolean rotated = state.func_177229_b(ROTATED);

        // For AXIS Y the field lies flat, so its upper half sits SOUTH, or EAST when rotated.
        if (axis == Direction.Axis.Y)
            return rotated ? Direction.EAST : Direction.SOUTH;
        if (axis == Direction.Axis.X)
            return rotated ? Direction.SOUTH : Direction.UP;
        return rotated ? Direction.EAST : Direction.UP;
    }

    public boolean isInsideField(AxisAlignedBB box, BlockPos pos, BlockState state) {
        return false;
    }

    public boolean isActive(BlockState state) {
        return false;
    }

    @Override
    public void func_196262_a(BlockState state, World world, BlockPos pos, Entity entity) {
        // Effects are decided on the server only, and only for a segment still joined on both
        // sides along AXIS.
        if (world.field_72995_K || entity == null)
            return;
        // A segment that has lost a side along AXIS has no effect, even before it is replaced with
        // air.
        if (!this.hasActiveConnection(world, pos, state))
            return;
        // Only entities overlapping the thin sheet itself count, not the whole block space.
        if (!this.getFieldShape(state).func_197752_a().func_186670_a(pos).func_72326_a(entity.func_174813_aQ()))
            return;

        // Only test elements are fizzled; every other entity passes through untouched.
        if (entity instanceof TestElementEntity && !isFizzleProofEntity(entity))
            ((TestElementEntity) entity).onTouchingFizzler();
    }

    /**
     * Fizzle-proof means the fizzle-proof cube class, a copy cube carrying a fizzle-proof profile,
     * or any entity whose registry path contains "fizzle_proof_cube".
     */
    private static boolean isFizzleProofEntity(Entity entity) {
        if (entity instanceof FizzleProofCube)
            return true;
        if (entity instanceof CopyCubeBase && ((CopyCubeBase) entity).isCopiedFizzleProofProfile())
            return true;
        // The registry key can be null for an unregistered entity type, which counts as not
        // fizzle-proof.
        ResourceLocation id = ForgeRegistries.ENTITIES.getKey(entity.func_200600_R());
        return id != null && id.func_110623_a().contains("fizzle_proof_cube");
    }

    private boolean hasActiveConnection(World world, BlockPos pos, BlockState state) {
        // Both ends are checked: one step along the positive direction of AXIS and one step along
        // the negative.
        Direction facing = Direction.func_211699_a(state.func_177229_b(AXIS), Direction.AxisDirection.POSITIVE);
        return this.isValidConnection(state, world.func_180495_p(pos.func_177972_a(facing)), facing)
                && this.isValidConnection(state, world.func_180495_p(pos.func_177972_a(facing.func_176734_d())), facing.func_176734_d());
    }

    /**
     * Any neighbour change re-checks both ends along the axis; a segment that lost either side
     * turns into air, and that change reaches the next segment as a neighbour change of its own.
     */
    @Override
    public void func_220069_a(BlockState state, World world, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {
        Direction facing = Direction.func_211699_a(state.func_177229_b(AXIS), Direction.AxisDirection.POSITIVE);
        BlockState leftBlock = world.func_180495_p(pos.func_177972_a(facing));
        BlockState rightBlock = world.func_180495_p(pos.func_177972_a(facing.func_176734_d()));

        // The default flags of this set call notify the neighbours, so a removal runs along the
        // whole row of segments.
        if (!this.isValidConnection(state, leftBlock, facing) || !this.isValidConnection(state, rightBlock, facing.func_176734_d()))
            world.func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
    }

    /**
     * A neighbour counts only if it continues this exact field: a segment of the same axis,
     * rotation and half, or an active emitter of the same rotation and half whose FACING points
     * back at this segment.
     */
    public boolean isValidConnection(BlockState state, BlockState neighbor, Direction direction) {
        if (neighbor.func_177230_c() instanceof MatterInquisitionFieldFieldBlock) {
            // Axis, rotation and half must all match; a segment of another field line crossing
            // here does not connect.
            return neighbor.func_177229_b(AXIS) == state.func_177229_b(AXIS)
                    && neighbor.func_177229_b(ROTATED) == state.func_177229_b(ROTATED)
                    && neighbor.func_177229_b(HALF) == state.func_177229_b(HALF);
        }
        if (neighbor.func_177230_c() instanceof MatterInquisitionFieldEmitterBlock) {
            // The emitter must face back toward this segment and be ACTIVE, so switching an
            // emitter off collapses its field.
            return neighbor.func_177229_b(MatterInquisitionFieldEmitterBlock.FACING) == direction.func_176734_d()
                    && neighbor.func_177229_b(MatterInquisitionFieldEmitterBlock.ROTATED) == state.func_177229_b(ROTATED)
                    && neighbor.func_177229_b(MatterInquisitionFieldEmitterBlock.HALF) == state.func_177229_b(HALF)
                    && neighbor.func_177229_b(MatterInquisitionFieldEmitterBlock.ACTIVE);
        }
        return false;
    }
}
