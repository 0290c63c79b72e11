/*
 * Defines a wall-, floor- or ceiling-mounted plate block whose parts form one structure, and
 * detects a physics cube resting on it. Box outlines modelled for an upward-facing plate are
 * rotated once, at class load, into a table keyed by facing and horizontal direction, then by
 * corner, and the shape lookup reads from that table. While a cube-physics context is active,
 * collision switches to a single thin slab spanning the whole structure, served only by the part
 * nearest the cube. A separate trigger box over the same surface decides whether a cube is on it,
 * and setActive flips ACTIVE and notifies neighbours. Only the main part carries a tile entity,
 * and breaking another part in survival harvests through the main part.
 */
package net.ralvazo.common.sorted.sendificator;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.ralvazo.compat.GravityCubePhysicsCollisionContext;
import net.ralvazo.init.TileEntityTypeInit;
import net.ralvazo.util.TestElementDisableConfiguration;
import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.BlockItemUseContext;
import net.minecraft.item.ItemStack;
import net.minecraft.state.BooleanProperty;
import net.minecraft.state.StateContainer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Direction;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.shapes.ISelectionContext;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.shapes.VoxelShapes;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.World;
import net.bridazo.common.blocks.OmnidirectionalQuadBlock;
import net.bridazo.common.sorted.antline.AntlineConnector;
import net.bridazo.common.sorted.button.QuadBlockCorner;
import net.bridazo.core.util.ModUtil;

public class SendificatorBlock extends OmnidirectionalQuadBlock implements AntlineConnector {
    /**
     * Starts false in the default state and on placement; in this class only setActive changes it.
     */
    public static final BooleanProperty ACTIVE = BooleanProperty.func_177716_a("active");

    /**
     * Each row is {minX, minY, minZ, maxX, maxY, maxZ} in sixteenths of a block, modelled for a
     * plate facing up; transformedShape rotates them for every other orientation.
     */
    private static final double[][] UP_LEFT_BOXES = {
            {6, 0, 6, 13, 3, 13},
            {10, 0, 4, 16, 3, 12},
            {4, 0, 10, 12, 3, 16},
            {5, 0, 5, 10, 2, 10},
            {3, 0, 9, 6, 2, 16},
            {9, 0, 3, 16, 2, 5},
            {15, 0.05, 15, 16, 2.05, 16}
    };

    private static final double[][] UP_RIGHT_BOXES = {
            {3, 0, 6, 10, 3, 13},
            {4, 0, 10, 12, 3, 16},
            {0, 0, 4, 6, 3, 12},
            {6, 0, 5, 11, 2, 10},
            {0, 0, 3, 7, 2, 6},
            {11, 0, 9, 13, 2, 16},
            {0, 0.05, 15, 1, 2.05, 16}
    };

    private static final double[][] DOWN_LEFT_BOXES = {
            {6, 0, 3, 13, 3, 10},
            {4, 0, 0, 12, 3, 6},
            {10, 0, 4, 16, 3, 12},
            {5, 0, 6, 10, 2, 11},
            {9, 0, 10, 16, 2, 13},
            {3, 0, 0, 5, 2, 7},
            {15, 0.05, 0, 16, 2.05, 1}
    };

    private static final double[][] DOWN_RIGHT_BOXES = {
            {3, 0, 3, 10, 3, 10},
            {0, 0, 4, 6, 3, 12},
            {4, 0, 0, 12, 3, 6},
            {6, 0, 6, 11, 2, 11},
            {10, 0, 0, 13, 2, 7},
            {0, 0, 11, 7, 2, 13},
            {0, 0.05, 0, 1, 2.05, 1}
    };

    /**
     * Static fields initialise in textual order, so this must stay below the four box arrays, or
     * buildShapes would read them while still null.
     */
    private static final Map<String, Map<QuadBlockCorner, VoxelShape>> SHAPES = buildShapes();

    public SendificatorBlock(AbstractBlock.Properties properties) {
        super(properties);
        // Every property set here must also be registered in func_206840_a, since setting an
        // unregistered property on a state throws.
        func_180632_j(this.field_176227_L.func_177621_b()
                .func_206870_a(FACING, Direction.UP)
                .func_206870_a(CORNER, QuadBlockCorner.UP_LEFT)
                .func_206870_a(DIRECTION, Direction.NORTH)
                .func_206870_a(ACTIVE, false));
    }

    @Override
    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
        builder.func_206894_a(FACING, CORNER, DIRECTION, ACTIVE);
    }

    @Nullable
    @Override
    public BlockState func_196258_a(BlockItemUseContext context) {
        // The parent returns null when the structure cannot be placed, and that null is passed on
        // unchanged; otherwise ACTIVE is forced off so a new plate never starts active.
        BlockState state = super.func_196258_a(context);
        return state == null ? null : state.func_206870_a(ACTIVE, false);
    }

    public boolean lookDirectionInfluencesLocation() {
        return true;
    }

    /**
     * Checks every position the structure would occupy for this corner, given the clicked face and
     * the player's horizontal facing; a single blocked position rejects the corner.
     */
    public boolean isCornerPlaceable(BlockItemUseContext context, QuadBlockCorner corner) {
        Direction facing = context.func_196000_l();
        Direction direction = context.func_195992_f();
        return getAllBlocks(context.func_195995_a(), corner, facing, direction).stream()
                .allMatch(pos -> ModUtil.canPlaceAt(context, pos));
    }

    @Override
    public boolean isSamePart(BlockState one, BlockState two) {
        // Also requiring equal DIRECTION keeps two touching plates with different rotations from
        // being treated as parts of one structure.
        return super.isSamePart(one, two)
                && one.func_177229_b(DIRECTION) == two.func_177229_b(DIRECTION);
    }

    public boolean hasTileEntity(BlockState state) {
        // Only the main part reports a tile entity, matching createTileEntity returning null for
        // every other part.
        return isMainBlock(state);
    }

    @Nullable
    public TileEntity createTileEntity(BlockState state, IBlockReader world) {
        return isMainBlock(state) ? TileEntityTypeInit.SENDIFICATOR.get().func_200968_a() : null;
    }

    @Override
    public VoxelShape func_220053_a(BlockState state, IBlockReader world, BlockPos pos, ISelectionContext context) {
        // Looks up by facing and direction, then by corner; either lookup missing falls back to an
        // empty shape rather than failing.
        Map<QuadBlockCorner, VoxelShape> byCorner = SHAPES.get(shapeKey(state.func_177229_b(FACING), state.func_177229_b(DIRECTION)));
        return byCorner == null ? VoxelShapes.func_197880_a() : byCorner.getOrDefault(state.func_177229_b(CORNER), VoxelShapes.func_197880_a());
    }

    public VoxelShape func_220071_b(BlockState state, IBlockReader world, BlockPos pos, ISelectionContext context) {
        // A non-null active cube replaces the normal shape entirely for this query, including the
        // empty shape for parts that do not own the slab.
        Entity cubePhysicsCube = GravityCubePhysicsCollisionContext.getActiveCube(world);
        if (cubePhysicsCube != null) {
            return getCubePhysicsCollisionShape(state, pos, cubePhysicsCube);
        }
        return this.func_220053_a(state, world, pos, context);
    }

    // Thin box over the whole multi-block surface: reaches slightly into the plate and further out from it.
    @Nullable
    public AxisAlignedBB getCubeTrigger(BlockState state, BlockPos pos) {
        // Null input, another block at this position, or a functionally disabled element all yield
        // no trigger, which isCubeOnSurface reads as "not on surface".
        if (state == null || pos == null || state.func_177230_c() != this) {
            return null;
        }
        if (TestElementDisableConfiguration.isFunctionallyDisabled(state)) {
            return null;
        }

        List<BlockPos> positions = getAllPositions(state, pos);
        // The bounds cover every part in whole blocks; if the position list is empty, the orElse
        // values fall back to this single block.
        int minX = positions.stream().mapToInt(BlockPos::func_177958_n).min().orElse(pos.func_177958_n());
        int minY = positions.stream().mapToInt(BlockPos::func_177956_o).min().orElse(pos.func_177956_o());
        int minZ = positions.stream().mapToInt(BlockPos::func_177952_p).min().orElse(pos.func_177952_p());
        int maxX = positions.stream().mapToInt(BlockPos::func_177958_n).max().orElse(pos.func_177958_n()) + 1;
        int maxY = positions.stream().mapToInt(BlockPos::func_177956_o).max().orElse(pos.func_177956_o()) + 1;
        int maxZ = positions.stream().mapToInt(BlockPos::func_177952_p).max().orElse(pos.func_177952_p()) + 1;

        Direction facing = state.func_177229_b(FACING);
        double thickness = 0.1875D;
        double activationDepth = 0.03125D;
        double reach = thickness;
        // The inset shrinks the trigger by an eighth of a block on each side within the plate's
        // plane, so a cube barely overlapping an edge does not count; the facing axis is
        // overwritten below.
        double inset = 0.125D;
        double x1 = minX + inset;
        double y1 = minY + inset;
        double z1 = minZ + inset;
        double x2 = maxX - inset;
        double y2 = maxY - inset;
        double z2 = maxZ - inset;

        // Along the facing axis the box spans from slightly inside the plate's top surface to one
        // plate thickness beyond it; for UP with minY 64 that gives y from 64.15625 to 64.375.
        switch (facing) {
            case DOWN:
                y1 = maxY - thickness - reach;
                y2 = maxY - thickness + activationDepth;
                break;
            case UP:
                y1 = minY + thickness - activationDepth;
                y2 = minY + thickness + reach;
                break;
            case NORTH:
                z1 = maxZ - thickness - reach;
                z2 = maxZ - thickness + activationDepth;
                break;
            case SOUTH:
                z1 = minZ + thickness - activationDepth;
                z2 = minZ + thickness + reach;
                break;
            case WEST:
                x1 = maxX - thickness - reach;
                x2 = maxX - thickness + activationDepth;
                break;
            case EAST:
                x1 = minX + thickness - activationDepth;
                x2 = minX + thickness + reach;
                break;
        }

        return new AxisAlignedBB(x1, y1, z1, x2, y2, z2);
    }

    public boolean isCubeOnSurface(BlockState state, BlockPos pos, AxisAlignedBB cubeBounds) {
        AxisAlignedBB trigger = getCubeTrigger(state, pos);
        // Both boxes must exist and overlap; a null cube box is simply false.
        return trigger != null && cubeBounds != null && trigger.func_72326_a(cubeBounds);
    }

    public void setActive(BlockState state, World world, BlockPos pos, boolean active) {
        // Returning early when the value is unchanged avoids a state write and a neighbour update
        // on every repeated call.
        if (state.func_177230_c() != this || state.func_177229_b(ACTIVE) == active) {
            return;
        }

        setBlockStateValue(ACTIVE, active, state, world, pos);
        // Reads the state back from the world so neighbours are updated with the state that now
        // holds the new ACTIVE value.
        updateAllNeighbors(world, pos, world.func_180495_p(pos));
    }

    @Override
    public Direction getHorsedOn(BlockState state) {
        // The side opposite FACING, so a plate facing UP reports DOWN.
        return state.func_177229_b(FACING).func_176734_d();
    }

    public boolean antlineConnectsInDirection(Direction direction, BlockState state) {
        // True only for directions perpendicular to the facing axis, that is, within the plate's
        // plane; toward or away from the mounting face it never connects.
        return direction.func_176740_k() != getHorsedOn(state).func_176740_k();
    }

    @Override
    public void func_176208_a(World world, BlockPos pos, BlockState state, PlayerEntity player) {
        // Runs only on the server and only for a non-creative player, so creative breaking yields
        // no drops from this path.
        if (!world.field_72995_K && !player.func_184812_l_()) {
            BlockPos mainPos = getMainPosition(state, pos);
            if (!mainPos.equals(pos)) {
                BlockState mainState = world.func_180495_p(mainPos);
                if (mainState.func_177230_c() == this) {
                    // Harvests the main part with its own tile entity and the player's held item,
                    // so drops come from the main block even when another part is broken; nothing
                    // happens if the main position no longer holds this block.
                    func_220054_a(mainState, world, mainPos, world.func_175625_s(mainPos), player, player.func_184614_ca());
                }
            }
        }

        super.func_176208_a(world, pos, state, player);
    }

    public void func_190948_a(ItemStack stack, @Nullable IBlockReader world, List<ITextComponent> tooltip, ITooltipFlag flag) {
        // Without the modifier key held, only the hint line is shown.
        if (!Screen.func_231172_r_()) {
            tooltip.add(new TranslationTextComponent("tooltip.glacier.hold_control", "CTRL"));
            return;
        }
        tooltip.add(new TranslationTextComponent("tooltip.glacier.sendificator_1"));
        tooltip.add(new TranslationTextComponent("tooltip.glacier.sendificator_2"));
    }

    /**
     * Builds one slab over the whole structure, but only the owning part returns it, so the slab
     * is never added once per part.
     */
    private VoxelShape getCubePhysicsCollisionShape(BlockState state, BlockPos pos, Entity cube) {
        List<BlockPos> parts = getAllPositions(state, pos);
        if (parts.isEmpty()) {
            return VoxelShapes.func_197880_a();
        }

        Direction facing = state.func_177229_b(FACING);
        Vector3d cubeCenter = cube.func_174813_aQ().func_189972_c();
        // Only the part nearest to the cube (ignoring the facing axis) provides the collision box.
        BlockPos owner = null;
        double ownerDistance = Double.POSITIVE_INFINITY;
        // Distance is measured in the plate's plane only; for facing UP with parts at x 0–1, z 0–1
        // and a cube centred at x 1.2, z 0.3, part (1, y, 0) scores 0.13 against 0.53 for (0, y,
        // 0) and wins.
        for (BlockPos part : parts) {
            double centerX = part.func_177958_n() + 0.5D;
            double centerY = part.func_177956_o() + 0.5D;
            double centerZ = part.func_177952_p() + 0.5D;
            double dx = facing.func_176740_k() == Direction.Axis.X ? 0.0D : cubeCenter.field_72450_a - centerX;
            double dy = facing.func_176740_k() == Direction.Axis.Y ? 0.0D : cubeCenter.field_72448_b - centerY;
            double dz = facing.func_176740_k() == Direction.Axis.Z ? 0.0D : cubeCenter.field_72449_c - centerZ;
            double distance = dx * dx + dy * dy + dz * dz;
            // Distances within 1e-12 count as ties and go to the lowest position by comparePos, so
            // exactly one part owns the slab even when the cube sits midway between parts.
            if (owner == null
                    || distance < ownerDistance - 1.0E-12D
                    || (Math.abs(distance - ownerDistance) <= 1.0E-12D && comparePos(part, owner) < 0)) {
                owner = part;
                ownerDistance = distance;
            }
        }
        if (!pos.equals(owner)) {
            return VoxelShapes.func_197880_a();
        }

        int minX = parts.stream().mapToInt(BlockPos::func_177958_n).min().orElse(pos.func_177958_n());
        int minY = parts.stream().mapToInt(BlockPos::func_177956_o).min().orElse(pos.func_177956_o());
        int minZ = parts.stream().mapToInt(BlockPos::func_177952_p).min().orElse(pos.func_177952_p());
        int maxX = parts.stream().mapToInt(BlockPos::func_177958_n).max().orElse(pos.func_177958_n()) + 1;
        int maxY = parts.stream().mapToInt(BlockPos::func_177956_o).max().orElse(pos.func_177956_o()) + 1;
        int maxZ = parts.stream().mapToInt(BlockPos::func_177952_p).max().orElse(pos.func_177952_p()) + 1;

        double thickness = 0.1875D;
        double x1 = minX;
        double y1 = minY;
        double z1 = minZ;
        double x2 = maxX;
        double y2 = maxY;
        double z2 = maxZ;
        // The slab keeps the full extent in the plane and is one plate thickness deep on the
        // mounting side; facing UP with minY 64 gives y from 64 to 64.1875.
        switch (facing) {
            case DOWN:
                y1 = maxY - thickness;
                break;
            case UP:
                y2 = minY + thickness;
                break;
            case NORTH:
                z1 = maxZ - thickness;
                break;
            case SOUTH:
                z2 = minZ + thickness;
                break;
            case WEST:
                x1 = maxX - thickness;
                break;
            case EAST:
                x2 = minX + thickness;
                break;
        }

        // Coordinates are shifted to be relative to this part's position, so the slab may extend
        // beyond this block into neighbouring parts.
        return VoxelShapes.func_197881_a(new AxisAlignedBB(
                x1 - pos.func_177958_n(), y1 - pos.func_177956_o(), z1 - pos.func_177952_p(),
                x2 - pos.func_177958_n(), y2 - pos.func_177956_o(), z2 - pos.func_177952_p()
        ));
    }

    /**
     * Orders by y, then z, then x; only used to break ties between equally near parts.
     */
    private static int comparePos(BlockPos one, BlockPos two) {
        int y = Integer.compare(one.func_177956_o(), two.func_177956_o());
        if (y != 0) {
            return y;
        }
        int z = Integer.compare(one.func_177952_p(), two.func_177952_p());
        if (z != 0) {
            return z;
        }
        return Integer.compare(one.func_177958_n(), two.func_177958_n());
    }

    /**
     * Produces 24 entries, six facings times four horizontal directions, each with all four
     * corners; for horizontal facings the direction does not change the right vector, so those
     * four entries are identical.
     */
    private static Map<String, Map<QuadBlockCorner, VoxelShape>> buildShapes() {
        Map<QuadBlockCorner, double[][]> base = new EnumMap<>(QuadBlockCorner.class);
        base.put(QuadBlockCorner.UP_LEFT, UP_LEFT_BOXES);
        base.put(QuadBlockCorner.UP_RIGHT, UP_RIGHT_BOXES);
        base.put(QuadBlockCorner.DOWN_LEFT, DOWN_LEFT_BOXES);
        base.put(QuadBlockCorner.DOWN_RIGHT, DOWN_RIGHT_BOXES);

        Map<String, Map<QuadBlockCorner, VoxelShape>> out = new HashMap<>();
        Direction[] directions = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};
        for (Direction facing : Direction.values()) {
            for (Direction direction : directions) {
                Direction right = rightDirection(facing, direction);
                Map<QuadBlockCorner, VoxelShape> byCorner = new EnumMap<>(QuadBlockCorner.class);
                for (Map.Entry<QuadBlockCorner, double[][]> entry : base.entrySet()) {
                    byCorner.put(entry.getKey(), transformedShape(entry.getValue(), right, facing));
                }
                out.put(shapeKey(facing, direction), byCorner);
            }
        }
        return out;
    }

    private static Direction rightDirection(Direction facing, Direction direction) {
        // X-axis facings use NORTH and Z-axis facings use EAST as right; vertical facings turn the
        // direction clockwise, so UP with NORTH gives EAST. A negative facing flips it, so DOWN
        // with NORTH gives WEST.
        Direction right = facing.func_176740_k() == Direction.Axis.X
                ? Direction.NORTH
                : facing.func_176740_k() == Direction.Axis.Z ? Direction.EAST : direction.func_176746_e();
        return facing.func_176743_c() == Direction.AxisDirection.NEGATIVE ? right.func_176734_d() : right;
    }

    // Rotates boxes modelled facing up into the basis (right, normal, right x normal) around the block center.
    private static VoxelShape transformedShape(double[][] boxes, Direction right, Direction normal) {
        int rx = right.func_82601_c();
        int ry = right.func_96559_d();
        int rz = right.func_82599_e();
        int nx = normal.func_82601_c();
        int ny = normal.func_96559_d();
        int nz = normal.func_82599_e();
        // The third axis is the cross product right × normal; with right EAST (1,0,0) and normal
        // UP (0,1,0) it is (0,0,1), leaving the modelled boxes unchanged.
        int dx = ry * nz - rz * ny;
        int dy = rz * nx - rx * nz;
        int dz = rx * ny - ry * nx;

        VoxelShape shape = VoxelShapes.func_197880_a();
        // All eight corners of each box are mapped and their bounds taken; since the three axes
        // are perpendicular unit axes, the result is again an exact box.
        for (double[] box : boxes) {
            double minX = Double.POSITIVE_INFINITY;
            double minY = Double.POSITIVE_INFINITY;
            double minZ = Double.POSITIVE_INFINITY;
            double maxX = Double.NEGATIVE_INFINITY;
            double maxY = Double.NEGATIVE_INFINITY;
            double maxZ = Double.NEGATIVE_INFINITY;
            for (double x : new double[]{box[0], box[3]}) {
                for (double y : new double[]{box[1], box[4]}) {
                    for (double z : new double[]{box[2], box[5]}) {
                        // Converts sixteenths to block units centred on the block middle, so the
                        // rotation pivots around the point 0.5, 0.5, 0.5.
                        double lx = x / 16.0D - 0.5D;
                        double ly = y / 16.0D - 0.5D;
                        double lz = z / 16.0D - 0.5D;

                        double wx = 0.5D + lx * rx + ly * nx + lz * dx;
                        double wy = 0.5D + lx * ry + ly * ny + lz * dy;
                        double wz = 0.5D + lx * rz + ly * nz + lz * dz;

                        minX = Math.min(minX, wx);
                        minY = Math.min(minY, wy);
                        minZ = Math.min(minZ, wz);
                        maxX = Math.max(maxX, wx);
                        maxY = Math.max(maxY, wy);
                        maxZ = Math.max(maxZ, wz);
                    }
                }
            }
            // Each transformed box is unioned into the running shape, which starts empty.
            shape = VoxelShapes.func_197872_a(shape, VoxelShapes.func_197873_a(minX, minY, minZ, maxX, maxY, maxZ));
        }
        return shape;
    }

    private static String shapeKey(Direction facing, Direction direction) {
        // Key combining facing and direction; func_220053_a must build it the same way to find the
        // entries stored by buildShapes.
        return facing.toString() + ":" + direction.toString();
    }
}
