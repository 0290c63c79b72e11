/*
 * A two-block-tall sensor field that stretches between emitter blocks. It has no outline shape, so
 * it notices entities through its own detection box, which is derived from a rotated slice shape.
 * It then hands them to the emitter tile entity found by walking along the field's axis.
 * Everything that touches the world runs only on the logical server. When a neighbour breaks the
 * chain, or the block is broken, the controller is told to shut the sensor down, and a field block
 * with no controller removes itself and its partner.
 */
package net.bridazo.common.sorted.mss;

import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.state.BooleanProperty;
import net.minecraft.state.DirectionProperty;
import net.minecraft.state.EnumProperty;
import net.minecraft.state.StateContainer;
import net.minecraft.state.properties.BlockStateProperties;
import net.minecraft.state.properties.DoubleBlockHalf;
import net.minecraft.tileentity.TileEntity;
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
import net.bridazo.common.blocks.PortalableBlock;
import net.bridazo.common.sorted.antline.AntlineActivator;
import net.bridazo.core.math.Mat4;
import net.bridazo.core.math.Vec3;
import net.bridazo.core.math.VoxelShapeGroup;

public class MoralitySensorFieldBlock extends DoubleBlock implements AntlineActivator, PortalableBlock {

    /**
     * Orientation is encoded in AXIS plus ROTATED, which selects a quarter-turned variant. HALF
     * comes from DoubleBlock and marks which of the two stacked blocks a state is.
     */
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.field_208148_A;
    public static final BooleanProperty ROTATED = BooleanProperty.func_177716_a("rotated");
    public static final BooleanProperty POWERED = BooleanProperty.func_177716_a("powered");
    /**
     * MOUNTED_SIDE and ROOF_MOUNTED only feed the antline mounting logic at the end of the class.
     */
    public static final BooleanProperty ROOF_MOUNTED = BooleanProperty.func_177716_a("roof_mounted");
    public static final DirectionProperty MOUNTED_SIDE = DirectionProperty.func_196962_a("mounted_side", Direction.values());

	public MoralitySensorFieldBlock(AbstractBlock.Properties properties) {
		super(properties);
		// Default is an X-axis, unrotated, unpowered, floor-mounted lower half with MOUNTED_SIDE
		// DOWN.
		this.func_180632_j(this.field_176227_L.func_177621_b().func_206870_a(AXIS, Direction.Axis.X).func_206870_a(ROTATED, false).func_206870_a(POWERED, false).func_206870_a(ROOF_MOUNTED, false).func_206870_a(MOUNTED_SIDE, Direction.DOWN).func_206870_a(HALF, DoubleBlockHalf.LOWER));
	}

    @Override
    public boolean isPortalableOnFace(BlockState state, Direction face) {
        // No face of the field accepts portals, whatever state or face is asked about.
        return false;
    }

    @Override
    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
        // HALF must be registered here as well, since every lookup in this class reads it from the
        // state.
        builder.func_206894_a(AXIS, ROTATED, HALF, POWERED, ROOF_MOUNTED, MOUNTED_SIDE);
    }

	// The field is not solid, so it has no shape
	@Override
	public VoxelShape func_220053_a(BlockState state, IBlockReader world, BlockPos pos, ISelectionContext context) {
		return VoxelShapes.func_197880_a();
	}

    public VoxelShape getFieldShape(BlockState state) {
        // Field slice at x=7-9, full y/z, rotated to match the axis/rotated
        // blockstate variants.
        VoxelShapeGroup shape = new VoxelShapeGroup.Builder()
                .add(7, 0, 0, 9, 16, 16).build();

        Direction.Axis axis = state.func_177229_b(AXIS);
        boolean rotated = state.func_177229_b(ROTATED);

        // The shape is translated by 0.5, turned, then translated back, so the quarter turns pivot
        // on that point rather than on the origin.
        Mat4 mat = Mat4.identity();
        mat.translate(new Vec3(0.5));

        // Each axis gets its own quarter turn, and a further quarter turn is added on top when
        // ROTATED is set.
        if (axis == Direction.Axis.X)
            mat.rotateDeg(Vector3f.field_229181_d_, 90);
        if (axis == Direction.Axis.Y)
            mat.rotateDeg(Vector3f.field_229179_b_, 90);
        if (rotated)
            mat.rotateDeg(Vector3f.field_229183_f_, 90);

        mat.translate(new Vec3(-0.5));

        return shape.transform(mat).getShape();
    }

    // Detection box for entities: the field box inflated slightly on its
    // thinnest axis and more on the other axes.
    private AxisAlignedBB getSensorDetectionBox(BlockState state, BlockPos pos) {
        VoxelShape shape = getFieldShape(state);
        // If the transformed shape comes back null or empty, the whole block cell grown by 0.02 on
        // every side is used as the detection box.
        if (shape == null || shape.func_197766_b())
            return new AxisAlignedBB(pos).func_186662_g(0.02);

        // The shape's bounding box is shifted from block-local to world coordinates before it is
        // measured.
        AxisAlignedBB local = shape.func_197752_a().func_186670_a(pos);
        double x = local.func_216364_b();
        double y = local.func_216360_c();
        double z = local.func_216362_d();
        double min = Math.min(x, Math.min(y, z));
        double epsilon = 1.0E-5;

        // Axes within 1e-5 of the smallest size count as the thin axis. For sizes 0.125, 1, 1,
        // only X grows by 0.02 and Y and Z grow by 0.35. If two sizes tie for the minimum, both
        // get the small margin.
        double inflateX = x <= min + epsilon ? 0.02 : 0.35;
        double inflateY = y <= min + epsilon ? 0.02 : 0.35;
        double inflateZ = z <= min + epsilon ? 0.02 : 0.35;

        return new AxisAlignedBB(
                local.field_72340_a - inflateX,
                local.field_72338_b - inflateY,
                local.field_72339_c - inflateZ,
                local.field_72336_d + inflateX,
                local.field_72337_e + inflateY,
                local.field_72334_f + inflateZ
        );
    }

    @Override
	public Direction getUpperDirection(BlockState state) {
		// Maps the orientation to the direction from the lower half to the upper half. Y gives
		// SOUTH, or EAST when rotated. X gives UP, or SOUTH when rotated. Z gives UP, or EAST when
		// rotated.
		Direction.Axis axis = state.func_177229_b(AXIS);
		boolean rotated = state.func_177229_b(ROTATED);

		if (axis == Direction.Axis.Y)
			return rotated ? Direction.EAST : Direction.SOUTH;

		if (axis == Direction.Axis.X)
			return rotated ? Direction.SOUTH : Direction.UP;

        return rotated ? Direction.EAST : Direction.UP;
	}

    @Override
    public void func_196262_a(BlockState state, World level, BlockPos pos, Entity entity) {
        // Detection is server-side only, so controller state is never touched from the client.
        if (level.field_72995_K)
            return;
        AxisAlignedBB entityBox = entity.func_174813_aQ();
        // The entity's own box must meet the inflated detection box, not just the block cell the
        // engine reports.
        if (!getSensorDetectionBox(state, pos).func_72326_a(entityBox))
            return;

        // With no controller reachable, the entity is ignored.
        MoralitySensorEmitterTileEntity controller = findController(level, pos, state);
        if (controller == null)
            return;

        // Players and other entities go to separate controller callbacks.
        if (entity instanceof PlayerEntity)
            controller.onPlayerInside((PlayerEntity)entity);
        else
            controller.onEntityInside(entity);
    }

    public MoralitySensorEmitterTileEntity findController(World level, BlockPos fieldPos, BlockState fieldState) {
        BlockPos mainFieldPos = this.getMainPosition(fieldState, fieldPos);
        Direction.Axis axis = fieldState.func_177229_b(AXIS);
        Direction positive = Direction.func_211699_a(axis, Direction.AxisDirection.POSITIVE);
        Direction negative = Direction.func_211699_a(axis, Direction.AxisDirection.NEGATIVE);

        // The positive direction is searched first, and its controller wins if both ends have one.
        // The negative side is only scanned when the positive scan yields null.
        MoralitySensorEmitterTileEntity positiveController = scanContiguousSpanForController(level, mainFieldPos, fieldState, positive);
        if (positiveController != null)
            return positiveController;
        return scanContiguousSpanForController(level, mainFieldPos, fieldState, negative);
    }

    // Walks along the field in one direction over matching field blocks and
    // returns the controller of the emitter that ends the span, if any.
    private MoralitySensorEmitterTileEntity scanContiguousSpanForController(World level, BlockPos mainFieldPos, BlockState fieldState, Direction dir) {
        final Direction expectedUp = this.getUpperDirection(fieldState);
        final boolean expectedRotated = fieldState.func_177229_b(ROTATED);

        // At most 16 blocks are examined past the main position. A run of 16 matching field blocks
        // without an emitter yields null.
        for (int dist = 1; dist <= 16; dist++) {
            BlockPos candidate = mainFieldPos.func_177967_a(dir, dist);
            BlockState candidateState = level.func_180495_p(candidate);

            // A field block only lets the walk continue if it is a lower half with the same axis
            // and rotation, and has a matching upper half one step in expectedUp. Any mismatch
            // ends the search with null.
            if (candidateState.func_177230_c() instanceof MoralitySensorFieldBlock) {
                if (candidateState.func_177229_b(AXIS) != fieldState.func_177229_b(AXIS))
                    return null;
                if (candidateState.func_177229_b(ROTATED) != expectedRotated)
                    return null;
                if (candidateState.func_177229_b(HALF) != DoubleBlockHalf.LOWER)
                    return null;

                BlockPos upperPos = candidate.func_177972_a(expectedUp);
                BlockState upperState = level.func_180495_p(upperPos);
                if (!(upperState.func_177230_c() instanceof MoralitySensorFieldBlock)
                        || upperState.func_177229_b(AXIS) != fieldState.func_177229_b(AXIS)
                        || upperState.func_177229_b(ROTATED) != expectedRotated
                        || upperState.func_177229_b(HALF) != DoubleBlockHalf.UPPER)
                    return null;
                continue;
            }

            if (candidateState.func_177230_c() instanceof MoralitySensorEmitterBlock) {
                MoralitySensorEmitterBlock emitterBlock = (MoralitySensorEmitterBlock) candidateState.func_177230_c();
                // The emitter only counts as the endpoint if it is a lower half facing back toward
                // the field, opposite to dir, with the same rotation and the same upper direction.
                boolean exactEndpoint = candidateState.func_177229_b(MoralitySensorEmitterBlock.HALF) == DoubleBlockHalf.LOWER
                        && candidateState.func_177229_b(MoralitySensorEmitterBlock.FACING) == dir.func_176734_d()
                        && candidateState.func_177229_b(MoralitySensorEmitterBlock.ROTATED) == expectedRotated
                        && emitterBlock.getUpperDirection(candidateState) == expectedUp;
                if (!exactEndpoint)
                    return null;
                // The result is whatever the emitter reports as its own controller.
                return emitterBlock.findOwnController(level, candidate, candidateState);
            }

            // Any other block, air included, breaks the span.
            return null;
        }
        return null;
    }

    @Override
    public void func_176208_a(World level, BlockPos pos, BlockState state, PlayerEntity player) {
        // Controller lookup happens only on the server, and only a controller with a known
        // completed span is shut down. The parent break handling runs on both sides either way.
        if (!level.field_72995_K) {
            MoralitySensorEmitterTileEntity controller = findController(level, pos, state);
            if (controller != null && controller.hasKnownCompletedSpan())
                controller.shutDownSensorFromBrokenField();
        }
        super.func_176208_a(level, pos, state, player);
    }

    private MoralitySensorEmitterTileEntity tileAt(World level, BlockPos pos) {
        TileEntity te = level.func_175625_s(pos);
        return te instanceof MoralitySensorEmitterTileEntity ? (MoralitySensorEmitterTileEntity) te : null;
    }

    @Override
    public void func_220069_a(BlockState state, World level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean isMoving) {
        if (level.field_72995_K)
            return;

        // Only the two neighbours along the field's axis matter; changes beside or above the field
        // are ignored.
        Direction dir = Direction.func_211699_a(state.func_177229_b(AXIS), Direction.AxisDirection.POSITIVE);
        BlockState neighbor1 = level.func_180495_p(pos.func_177972_a(dir));
        BlockState neighbor2 = level.func_180495_p(pos.func_177972_a(dir.func_176734_d()));

        // The direction passed for each neighbour is the side it sits on, which isValidConnection
        // uses to check that an emitter faces back.
        if (!isValidConnection(state, neighbor1, dir) || !isValidConnection(state, neighbor2, dir.func_176734_d())) {
            MoralitySensorEmitterTileEntity controller = findController(level, pos, state);
            if (controller != null) {
                controller.shutDownSensorFromBrokenField();
            } else {
                // Without a controller to handle teardown, the field deletes itself and its
                // partner.
                removeSelfAndPair(level, pos, state);
                // Air is placed with flag 2, which does not update neighbours, so the axis
                // neighbours are notified explicitly. Adjacent field blocks then rerun this check,
                // and the removal cascades along the span.
                level.func_195593_d(pos.func_177972_a(dir), this);
                level.func_195593_d(pos.func_177972_a(dir.func_176734_d()), this);
            }
        }
    }

    private void removeSelfAndPair(World level, BlockPos pos, BlockState state) {
        level.func_180501_a(pos, Blocks.field_150350_a.func_176223_P(), 2);
        Direction up = this.getUpperDirection(state);
        // The partner is one step along the upper direction from a lower half, or one step against
        // it from an upper half.
        BlockPos pair = state.func_177229_b(HALF) == DoubleBlockHalf.LOWER ? pos.func_177972_a(up) : pos.func_177972_a(up.func_176734_d());
        // The partner is only cleared if it is still a field block, so an unrelated block already
        // there is left alone.
        if (level.func_180495_p(pair).func_177230_c() instanceof MoralitySensorFieldBlock)
            level.func_180501_a(pair, Blocks.field_150350_a.func_176223_P(), 2);
    }

    public boolean isValidConnection(BlockState state, BlockState neighbor, Direction direction) {
        if (neighbor.func_177230_c() instanceof MoralitySensorFieldBlock) {
            // A field neighbour must match axis, rotation and half.
            return neighbor.func_177229_b(AXIS) == state.func_177229_b(AXIS)
                && neighbor.func_177229_b(ROTATED) == state.func_177229_b(ROTATED)
                && neighbor.func_177229_b(HALF) == state.func_177229_b(HALF);
        } else if (neighbor.func_177230_c() instanceof MoralitySensorEmitterBlock) {
            // An emitter neighbour must face opposite to the given direction, match rotation and
            // half, and be ACTIVE. An inactive emitter therefore counts as a broken connection.
            return neighbor.func_177229_b(MoralitySensorEmitterBlock.FACING) == direction.func_176734_d()
                && neighbor.func_177229_b(MoralitySensorEmitterBlock.ROTATED) == state.func_177229_b(ROTATED)
                && neighbor.func_177229_b(MoralitySensorEmitterBlock.HALF) == state.func_177229_b(HALF)
                && neighbor.func_177229_b(MoralitySensorEmitterBlock.ACTIVE);
        }
        // Anything else next to the field along its axis, including air, is invalid.
        return false;
    }

    @Override
    public boolean isAntlineActive(BlockState state) {
        // The antline reads POWERED directly.
        return state.func_177229_b(POWERED);
    }

    @Override
    public Direction getHorsedOn(BlockState state) {
        // Every state of this block carries MOUNTED_SIDE, since it is registered with the state
        // container, so for these states the first branch decides. The ROOF_MOUNTED fallback only
        // matters for states lacking that property.
        if (state.func_235901_b_(MOUNTED_SIDE))
            return state.func_177229_b(MOUNTED_SIDE);
        else if (state.func_235901_b_(ROOF_MOUNTED) && state.func_177229_b(ROOF_MOUNTED))
            return Direction.UP;
        else
            return Direction.DOWN;
    }

    @Override
    public boolean antlineConnectsInDirection(Direction dir, BlockState state) {
        // Antlines connect on every direction off the mount axis. Mounted DOWN, the block connects
        // north, south, east and west but not up or down.
        return dir.func_176740_k() != getHorsedOn(state).func_176740_k();
    }

}
