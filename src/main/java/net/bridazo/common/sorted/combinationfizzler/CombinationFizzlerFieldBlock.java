/*
 * Implements one segment of a combination fizzler field: a two-high block lying in a straight line
 * between emitter blocks along its AXIS, whose shape, collision and effect on touching entities
 * depend on its MODE. A neighbour update removes the segment when either neighbour along the axis
 * is not a matching segment or an active emitter facing it, and touch effects likewise run only
 * while both neighbours are valid. Collision is chosen per mode and per colliding entity, and the
 * fizzling modes act on overlapping entities on the server. findController walks the line to an
 * active morality-sensor emitter, and the antline methods expose POWERED in that mode.
 */
package net.bridazo.common.sorted.combinationfizzler;

import net.ralvazo.util.GlacierDamageSources;
import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.state.BooleanProperty;
import net.minecraft.state.EnumProperty;
import net.minecraft.state.StateContainer;
import net.minecraft.state.properties.BlockStateProperties;
import net.minecraft.state.properties.DoubleBlockHalf;
import net.minecraft.util.Direction;
import net.minecraft.util.IStringSerializable;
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
import net.bridazo.common.sorted.antline.AntlineActivator;
import net.bridazo.common.sorted.cube.fizzleproof.FizzleProofCube;
import net.bridazo.common.sorted.cube.glacier.CopyCubeBase;
import net.bridazo.common.sorted.fizzler.Fizzler;
import net.bridazo.core.math.Mat4;
import net.bridazo.core.math.Vec3;
import net.bridazo.core.math.VoxelShapeGroup;

public class CombinationFizzlerFieldBlock extends DoubleBlock implements Fizzler, AntlineActivator {
    /**
     * Position of a segment across the field; these string names are the values stored for the
     * EDGE property.
     */
    public enum Edge implements IStringSerializable {
        LEFT("left"),
        CENTER("center"),
        RIGHT("right");

        private final String name;
        Edge(String name) {
            this.name = name;
        }

        @Override
        public String func_176610_l() {
            return this.name;
        }
    }

    /**
     * AXIS is the direction the field runs between its emitters and ROTATED adds a quarter turn to
     * its plane; together with HALF they must match for neighbours to connect, while MODE selects
     * the behaviour and POWERED matters only in MORALITY_SENSOR mode.
     */
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.field_208148_A;
    public static final BooleanProperty ROTATED = BooleanProperty.func_177716_a("rotated");
    public static final EnumProperty<CombinationFizzlerMode> MODE = EnumProperty.func_177709_a("mode", CombinationFizzlerMode.class);
    public static final BooleanProperty POWERED = BooleanProperty.func_177716_a("powered");
    public static final EnumProperty<Edge> EDGE = EnumProperty.func_177709_a("edge", Edge.class);

    public CombinationFizzlerFieldBlock(AbstractBlock.Properties properties) {
        super(properties);
        // Defaults to an unconfigured lower half on the X axis, so a fresh segment has no
        // collision and no touch effect until MODE is set.
        func_180632_j(field_176227_L.func_177621_b()
                .func_206870_a(AXIS, Direction.Axis.X)
                .func_206870_a(ROTATED, false)
                .func_206870_a(HALF, DoubleBlockHalf.LOWER)
                .func_206870_a(MODE, CombinationFizzlerMode.NONE)
                .func_206870_a(POWERED, false)
                .func_206870_a(EDGE, Edge.CENTER));
    }

    @Override
    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
        // Every property set in the constructor defaults must be registered here, or building the
        // default state fails.
        builder.func_206894_a(AXIS, ROTATED, HALF, MODE, POWERED, EDGE);
    }

    /**
     * The outline shape is empty in every mode, so a segment never shows a selection box.
     */
    @Override
    public VoxelShape func_220053_a(BlockState state, IBlockReader level, BlockPos pos, ISelectionContext context) {
        return VoxelShapes.func_197880_a();
    }

    /**
     * The two laser-interaction modes return a slab only to queries without an entity and let
     * every entity through; COMPRESSED_SMOKE blocks players and entity-less queries only,
     * PHYSICS_REPULSION blocks everything except players, FORCE_DEFLECTION and CLOSED_SOLID block
     * everything, and all other modes are passable.
     */
    public VoxelShape func_220071_b(BlockState state, IBlockReader level, BlockPos pos, ISelectionContext context) {
        CombinationFizzlerMode mode = state.func_177229_b(MODE);

        if (usesLaserInteractionShape(mode))
            return context.getEntity() == null ? getLaserFieldShape(state) : VoxelShapes.func_197880_a();
        if (!usesPhysicalCollision(mode))
            return VoxelShapes.func_197880_a();
        if (mode == CombinationFizzlerMode.COMPRESSED_SMOKE && context.getEntity() != null && !(context.getEntity() instanceof PlayerEntity))
            return VoxelShapes.func_197880_a();
        if (mode == CombinationFizzlerMode.PHYSICS_REPULSION && context.getEntity() instanceof PlayerEntity)
            return VoxelShapes.func_197880_a();
        return getFieldShape(state);
    }

    /**
     * Builds a slab 2 pixels thick at full height and depth (7 to 9 of 16 on x), then orients it
     * by rotating about the point 0.5,0.5,0.5: one quarter turn chosen by AXIS (none for Z) and a
     * further quarter turn when ROTATED.
     */
    @Override
    public VoxelShape getFieldShape(BlockState state) {
        VoxelShapeGroup group = new VoxelShapeGroup.Builder()
                .add(7, 0, 0, 9, 16, 16)
                .build();

        Direction.Axis axis = state.func_177229_b(AXIS);
        boolean rotated = state.func_177229_b(ROTATED);

        Mat4 matrix = Mat4.identity();
        matrix.translate(new Vec3(.5));
        if (axis == Direction.Axis.X)
            matrix.rotateDeg(Vector3f.field_229181_d_, 90);
        if (axis == Direction.Axis.Y)
            matrix.rotateDeg(Vector3f.field_229179_b_, 90);
        if (rotated)
            matrix.rotateDeg(Vector3f.field_229183_f_, 90);
        matrix.translate(new Vec3(-.5));

        return group.transform(matrix).getShape();
    }

    /**
     * Maps AXIS and ROTATED to the side the upper half sits on: Y gives SOUTH, or EAST when
     * rotated; X gives UP, or SOUTH; Z gives UP, or EAST. findController and getHorsedOn both
     * depend on this table.
     */
    @Override
    public Direction getUpperDirection(BlockState state) {
        Direction.Axis axis = state.func_177229_b(AXIS);
        boolean rotated = state.func_177229_b(ROTATED);

        if (axis == Direction.Axis.Y)
            return rotated ? Direction.EAST : Direction.SOUTH;
        else if (axis == Direction.Axis.X)
            return rotated ? Direction.SOUTH : Direction.UP;
        return rotated ? Direction.EAST : Direction.UP;
    }

    /**
     * Only the five fizzler-scan modes report overlap, so MATTER_INQUISITION and the rest return
     * false here; the test intersects box with the slab's bounds moved to pos.
     */
    public boolean isInsideField(AxisAlignedBB box, BlockPos pos, BlockState state) {
        CombinationFizzlerMode mode = state.func_177229_b(MODE);
        if (!usesFizzlerScan(mode))
            return false;

        return getFieldShape(state).func_197752_a().func_186670_a(pos).func_72326_a(box);
    }

    public boolean isActive(BlockState state) {
        return usesFizzlerScan(state.func_177229_b(MODE));
    }

    @Override
    public boolean isAntlineActive(BlockState state) {
        // POWERED is ignored unless the mode is MORALITY_SENSOR.
        return state.func_177229_b(MODE) == CombinationFizzlerMode.MORALITY_SENSOR && state.func_177229_b(POWERED);
    }

    @Override
    public Direction getHorsedOn(BlockState state) {
        // Opposite of the upper direction; for axis Z unrotated the upper side is UP, so this
        // gives DOWN.
        return getUpperDirection(state).func_176734_d();
    }

    @Override
    public boolean antlineConnectsInDirection(Direction direction, BlockState state) {
        // Antlines connect on every side whose axis differs from getHorsedOn's; with DOWN, only
        // the four horizontal directions connect.
        return direction.func_176740_k() != getHorsedOn(state).func_176740_k();
    }

    /**
     * Modes whose collision shape can be solid; the collision method narrows this per entity.
     */
    private static boolean usesPhysicalCollision(CombinationFizzlerMode mode) {
        return mode == CombinationFizzlerMode.COMPRESSED_SMOKE      ||
               mode == CombinationFizzlerMode.FORCE_DEFLECTION      ||
               mode == CombinationFizzlerMode.PHYSICS_REPULSION     ||
               mode == CombinationFizzlerMode.CLOSED_SOLID;
    }

    /**
     * Modes counted as fizzlers by isActive and isInsideField.
     */
    private static boolean usesFizzlerScan(CombinationFizzlerMode mode) {
        return mode == CombinationFizzlerMode.COPY_CUBE_RESET            ||
               mode == CombinationFizzlerMode.BASE_BRIDAZO_FIZZLER     ||
               mode == CombinationFizzlerMode.DARK_FIZZLER               ||
               mode == CombinationFizzlerMode.DEATH_FIZZLER              ||
               mode == CombinationFizzlerMode.FIZZLE_PROOF_CUBE;
    }

    /**
     * Modes that show a slab only to shape queries without an entity.
     */
    private static boolean usesLaserInteractionShape(CombinationFizzlerMode mode) {
        return mode == CombinationFizzlerMode.LIGHT_DISRUPTION_FIELD ||
               mode == CombinationFizzlerMode.REFRACTIVE_SMOKESCREEN_FIELD;
    }

    /**
     * Same orientation as getFieldShape but with a mode-specific thickness: 4 pixels (6 to 10) for
     * LIGHT_DISRUPTION_FIELD and a quarter pixel (7.875 to 8.125) for
     * REFRACTIVE_SMOKESCREEN_FIELD.
     */
    private VoxelShape getLaserFieldShape(BlockState state) {
        boolean refractive = state.func_177229_b(MODE) == CombinationFizzlerMode.REFRACTIVE_SMOKESCREEN_FIELD;
        double min = refractive ? 7.875 : 6;
        double max = refractive ? 8.125 : 10;
        VoxelShapeGroup group = new VoxelShapeGroup.Builder()
                .add(min, 0, 0, max, 16, 16)
                .build();

        Direction.Axis axis = state.func_177229_b(AXIS);
        boolean rotated = state.func_177229_b(ROTATED);

        Mat4 matrix = Mat4.identity();
        matrix.translate(new Vec3(.5));
        if (axis == Direction.Axis.X)
            matrix.rotateDeg(Vector3f.field_229181_d_, 90);
        if (axis == Direction.Axis.Y)
            matrix.rotateDeg(Vector3f.field_229179_b_, 90);
        if (rotated)
            matrix.rotateDeg(Vector3f.field_229183_f_, 90);
        matrix.translate(new Vec3(-.5));

        return group.transform(matrix).getShape();
    }

    /**
     * MORALITY_SENSOR senses within the whole block grown by 0.35 on each side (1.7 blocks wide);
     * every other mode uses the slab's bounds at pos.
     */
    private boolean isInsideEffectArea(AxisAlignedBB box, BlockPos pos, BlockState state) {
        CombinationFizzlerMode mode = state.func_177229_b(MODE);
        if (mode == CombinationFizzlerMode.MORALITY_SENSOR)
            return new AxisAlignedBB(pos).func_186662_g(0.35D).func_72326_a(box);
        return getFieldShape(state).func_197752_a().func_186670_a(pos).func_72326_a(box);
    }

    /**
     * From an upper half it first steps one block against the upper direction to reach the lower
     * half, then scans up to 16 blocks in the positive direction of AXIS and, if that finds
     * nothing, in the negative one.
     */
    public CombinationFizzlerEmitterTileEntity findController(World world, BlockPos fieldPos, BlockState fieldState) {
        BlockPos mainFieldPos = fieldState.func_177229_b(HALF) == DoubleBlockHalf.LOWER ? fieldPos : fieldPos.func_177972_a(getUpperDirection(fieldState).func_176734_d());
        Direction positive = Direction.func_211699_a(fieldState.func_177229_b(AXIS), Direction.AxisDirection.POSITIVE);
        CombinationFizzlerEmitterTileEntity controller = scanForController(world, mainFieldPos, fieldState, positive);
        if (controller != null)
            return controller;
        return scanForController(world, mainFieldPos, fieldState, positive.func_176734_d());
    }

    /**
     * Stops at the first block that is not a segment with the same AXIS and ROTATED; an emitter
     * also ends the walk, yielding its controller only if it lies on the same axis, has the same
     * ROTATED, is in MORALITY_SENSOR mode and is ACTIVE, and null otherwise. Segment mode and half
     * are not compared. For example, matching segments at distances 1 to 3 and a qualifying
     * emitter at 4 return that emitter's controller.
     */
    private CombinationFizzlerEmitterTileEntity scanForController(World world, BlockPos mainFieldPos, BlockState fieldState, Direction direction) {
        for (int distance = 1; distance <= 16; ++distance) {
            BlockPos candidatePos = mainFieldPos.func_177967_a(direction, distance);
            BlockState candidate = world.func_180495_p(candidatePos);

            if (candidate.func_177230_c() instanceof CombinationFizzlerEmitterBlock) {
                if (candidate.func_177229_b(CombinationFizzlerEmitterBlock.FACING).func_176740_k() == fieldState.func_177229_b(AXIS)
                        && candidate.func_177229_b(CombinationFizzlerEmitterBlock.ROTATED) == fieldState.func_177229_b(ROTATED)
                        && candidate.func_177229_b(CombinationFizzlerEmitterBlock.MODE) == CombinationFizzlerMode.MORALITY_SENSOR
                        && candidate.func_177229_b(CombinationFizzlerEmitterBlock.ACTIVE)) {
                    return ((CombinationFizzlerEmitterBlock) candidate.func_177230_c()).getController(world, candidatePos, candidate);
                }
                return null;
            }

            if (!(candidate.func_177230_c() instanceof CombinationFizzlerFieldBlock))
                return null;

            if (candidate.func_177229_b(AXIS) != fieldState.func_177229_b(AXIS)
                    || candidate.func_177229_b(ROTATED) != fieldState.func_177229_b(ROTATED))
                return null;
        }
        return null;
    }

    /**
     * Touch effects need the same two-sided connection that neighbour updates enforce.
     */
    private boolean hasActiveConnection(World world, BlockPos pos, BlockState state) {
        Direction facing = Direction.func_211699_a(state.func_177229_b(AXIS), Direction.AxisDirection.POSITIVE);
        return isValidConnection(state, world.func_180495_p(pos.func_177972_a(facing)), facing)
                && isValidConnection(state, world.func_180495_p(pos.func_177972_a(facing.func_176734_d())), facing.func_176734_d());
    }

    @Override
    public void func_196262_a(BlockState state, World world, BlockPos pos, Entity entity) {
        // Effects run only on the server and only for entities overlapping the effect area of a
        // connected segment.
        if (world.field_72995_K || entity == null)
            return;
        if (!hasActiveConnection(world, pos, state))
            return;
        if (!isInsideEffectArea(entity.func_174813_aQ(), pos, state))
            return;

        CombinationFizzlerMode mode = state.func_177229_b(MODE);
        // MORALITY_SENSOR, NONE and the collision-only modes reach default and do nothing here.
        switch (mode) {
            case COPY_CUBE_RESET:
                if (entity instanceof CopyCubeBase)
                    ((CopyCubeBase) entity).resetCopiedState();
                break;
            // MATTER_INQUISITION fizzles test elements that are not fizzle-proof, though
            // isInsideField ignores this mode.
            case MATTER_INQUISITION:
                if (entity instanceof TestElementEntity && !isFizzleProofEntity(entity))
                    ((TestElementEntity) entity).onTouchingFizzler();
                break;
            case DEATH_FIZZLER:
                if (entity instanceof PlayerEntity) {
                    PlayerEntity player = (PlayerEntity) entity;
                    // Creative players are skipped; any other player takes Float.MAX_VALUE damage
                    // from the FIZZLED source.
                    if (!player.func_184812_l_())
                        player.func_70097_a(GlacierDamageSources.FIZZLED, Float.MAX_VALUE);
                } else if (entity instanceof TestElementEntity && !isFizzleProofEntity(entity)) {
                    ((TestElementEntity) entity).onTouchingFizzler();
                }
                break;
            case BASE_BRIDAZO_FIZZLER:
            case DARK_FIZZLER:
                if (entity instanceof TestElementEntity && !isFizzleProofEntity(entity))
                    ((TestElementEntity) entity).onTouchingFizzler();
                break;
            // The rule is inverted here: only fizzle-proof elements are fizzled.
            case FIZZLE_PROOF_CUBE:
                if (entity instanceof TestElementEntity && isFizzleProofEntity(entity))
                    ((TestElementEntity) entity).onTouchingFizzler();
                break;
            case LASER_FIELD:
                if (entity instanceof PlayerEntity) {
                    PlayerEntity player = (PlayerEntity) entity;
                    if (!player.func_184812_l_())
                        player.func_70097_a(GlacierDamageSources.FIZZLED, Float.MAX_VALUE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fizzle-proof means a FizzleProofCube, a copy cube whose copied profile is fizzle-proof, or
     * any entity type whose registry path contains fizzle_proof_cube; a type with no registry key
     * is not.
     */
    private static boolean isFizzleProofEntity(Entity entity) {
        if (entity instanceof FizzleProofCube)
            return true;
        if (entity instanceof CopyCubeBase && ((CopyCubeBase) entity).isCopiedFizzleProofProfile())
            return true;
        ResourceLocation id = ForgeRegistries.ENTITIES.getKey(entity.func_200600_R());
        return id != null && id.func_110623_a().contains("fizzle_proof_cube");
    }

    /**
     * Replaces this segment with air when either neighbour along AXIS stops being a valid
     * connection; each removal notifies its own neighbours, so a break spreads segment by segment
     * along the line.
     */
    @Override
    public void func_220069_a(BlockState state, World world, BlockPos pos, Block block, BlockPos neighborPos, boolean flag) {
        Direction facing = Direction.func_211699_a(state.func_177229_b(AXIS), Direction.AxisDirection.POSITIVE);
        BlockState leftBlock = world.func_180495_p(pos.func_177972_a(facing));
        BlockState rightBlock = world.func_180495_p(pos.func_177972_a(facing.func_176734_d()));

        if (!isValidConnection(state, leftBlock, facing)
                || !isValidConnection(state, rightBlock, facing.func_176734_d()))
            world.func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
    }

    /**
     * A neighbouring segment must match AXIS, ROTATED and HALF but not MODE; an emitter must face
     * back toward this segment, match ROTATED and HALF and be ACTIVE. Anything else, including
     * air, is invalid; for example, an emitter found to the east must face west.
     */
    public boolean isValidConnection(BlockState state, BlockState neighbor, Direction direction) {
        if (neighbor.func_177230_c() instanceof CombinationFizzlerFieldBlock) {
            return neighbor.func_177229_b(AXIS) == state.func_177229_b(AXIS)
                    && neighbor.func_177229_b(ROTATED) == state.func_177229_b(ROTATED)
                    && neighbor.func_177229_b(HALF) == state.func_177229_b(HALF);
        }

        if (neighbor.func_177230_c() instanceof CombinationFizzlerEmitterBlock) {
            return neighbor.func_177229_b(CombinationFizzlerEmitterBlock.FACING) == direction.func_176734_d()
                    && neighbor.func_177229_b(CombinationFizzlerEmitterBlock.ROTATED) == state.func_177229_b(ROTATED)
                    && neighbor.func_177229_b(CombinationFizzlerEmitterBlock.HALF) == state.func_177229_b(HALF)
                    && neighbor.func_177229_b(CombinationFizzlerEmitterBlock.ACTIVE);
        }

        return false;
    }
}
