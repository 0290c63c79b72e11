/*
 * Pins a cube at the position where it is first found touching an adhesion gel face, and releases
 * it when contact ends or any exclusion applies. Pinned cubes live in a weak map holding the
 * anchor and the original gravity flag, with the stuck flag and gravity flag mirrored into
 * persistent data. tick must run repeatedly, because each call reapplies the anchor position, zero
 * motion and func_189654_d(true).
 */
package net.ralvazo.event;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.ralvazo.collision.ModelCubeCollisionResolver;
import net.ralvazo.init.BlockInit;
import net.ralvazo.util.CubeLockdown;
import net.ralvazo.util.IcePickConfig;
import net.ralvazo.util.ZeroGravityInertiaState;
import net.minecraft.block.BlockState;
import net.minecraft.state.BooleanProperty;
import net.minecraft.util.Direction;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Vector3d;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.cube.glacier.OrbitCube;
import net.bridazo.common.sorted.gel.AbstractGelBlock;

/**
 * Cube-vs-Adhesion Gel physics.
 *
 * A cube is pinned in place while it is touching an Adhesion Gel face. When it
 * stops touching the gel, it is released and its original gravity setting is
 * restored.
 */
public final class CubeAdhesionGelHandler {
    /**
     * Tighter than the cohesion handler's values: faces are 0.035 thick and touching allows 0.018
     * of slack.
     */
    private static final double CONTACT_TOLERANCE = 0.018D;
    private static final double FACE_THICKNESS = 0.035D;
    private static final String NBT_STUCK = "GlacierAdhesionCubeStuck";
    private static final String NBT_ORIGINAL_NO_GRAVITY = "GlacierAdhesionOriginalNoGravity";

    /**
     * Weak keys let discarded cubes drop out without an explicit release, and the synchronized
     * wrapper guards map access across threads.
     */
    private static final Map<Cube, StuckState> STUCK = Collections.synchronizedMap(new WeakHashMap<>());

    private CubeAdhesionGelHandler() {}

    public static void tick(Cube cube) {
        if (cube == null || cube.field_70170_p == null || cube.field_70170_p.field_72995_K || !cube.func_70089_S()) {
            return;
        }
        // Every exclusion goes through release, which does nothing when the cube was not pinned.
        if (cube.func_184218_aH() || OrbitCube.isAuthoritativelyOwnedOrbitingEntity(cube) || cube.isFizzling()
                || CubeLockdown.isPositionLocked(cube) || IcePickConfig.ignoresGels(cube)) {
            release(cube);
            return;
        }

        Direction contact = findTouchingFace(cube);
        StuckState state = STUCK.get(cube);
        if (contact == null) {
            release(cube);
            return;
        }

        if (state == null) {
            // Restore the original gravity flag saved before a reload, if any.
            boolean restoredState = cube.getPersistentData().func_74767_n(NBT_STUCK);
            boolean originalNoGravity = restoredState ? cube.getPersistentData().func_74767_n(NBT_ORIGINAL_NO_GRAVITY)
                    : cube.func_189652_ae();
            // When state is rebuilt from NBT, the anchor becomes the current position, because the
            // earlier anchor is kept only in memory.
            state = new StuckState(cube.func_213303_ch(), originalNoGravity);
            STUCK.put(cube, state);
            cube.getPersistentData().func_74757_a(NBT_STUCK, true);
            cube.getPersistentData().func_74757_a(NBT_ORIGINAL_NO_GRAVITY, originalNoGravity);
        }

        cube.func_189654_d(true);
        cube.func_70107_b(state.anchor.field_72450_a, state.anchor.field_72448_b, state.anchor.field_72449_c);
        cube.func_213317_d(Vector3d.field_186680_a);
        ZeroGravityInertiaState.clear(cube);
        cube.field_70143_R = 0.0F;
        cube.field_70160_al = true;
    }

    /**
     * Public entry for other systems taking over a cube; it has the same effect as a lost contact.
     */
    public static void releaseForExternalControl(Cube cube) {
        release(cube);
    }

    private static void release(Cube cube) {
        // Removes from the map first. The persisted flag still lets a cube pinned before a reload,
        // with no map entry, get its gravity flag restored. The in-memory flag is preferred over
        // NBT, and the zero-gravity config can force the result to true.
        StuckState state = STUCK.remove(cube);
        boolean persisted = cube != null && cube.getPersistentData().func_74767_n(NBT_STUCK);
        if (cube == null || state == null && !persisted) {
            return;
        }

        boolean originalNoGravity = state != null ? state.originalNoGravity
                : cube.getPersistentData().func_74767_n(NBT_ORIGINAL_NO_GRAVITY);
        cube.func_189654_d(IcePickConfig.isZeroGravity(cube) || originalNoGravity);
        cube.getPersistentData().func_82580_o(NBT_STUCK);
        cube.getPersistentData().func_82580_o(NBT_ORIGINAL_NO_GRAVITY);
        cube.field_70143_R = 0.0F;
        cube.field_70160_al = true;
    }

    /**
     * Returns null when the resolver has no physical bounds, which tick treats as lost contact.
     * Among touching faces it picks the one whose slab centre is nearest the cube's position.
     */
    private static Direction findTouchingFace(Cube cube) {
        AxisAlignedBB body = ModelCubeCollisionResolver.getPhysicalBounds(cube);
        if (body == null) {
            return null;
        }
        AxisAlignedBB search = body.func_186662_g(FACE_THICKNESS + CONTACT_TOLERANCE);
        int minX = MathHelper.func_76128_c(search.field_72340_a);
        int minY = MathHelper.func_76128_c(search.field_72338_b);
        int minZ = MathHelper.func_76128_c(search.field_72339_c);
        int maxX = MathHelper.func_76128_c(search.field_72336_d);
        int maxY = MathHelper.func_76128_c(search.field_72337_e);
        int maxZ = MathHelper.func_76128_c(search.field_72334_f);

        Direction best = null;
        double bestDistance = Double.POSITIVE_INFINITY;
        for (BlockPos pos : BlockPos.func_191531_b(minX, minY, minZ, maxX, maxY, maxZ)) {
            BlockState state = cube.field_70170_p.func_180495_p(pos);
            if (state.func_177230_c() != BlockInit.ADHESION_GEL.get()) {
                continue;
            }
            for (Direction direction : Direction.values()) {
                BooleanProperty property = (BooleanProperty) AbstractGelBlock.STATES.get(direction);
                if (property == null || !state.func_177229_b(property)) {
                    continue;
                }
                AxisAlignedBB face = faceBox(pos, direction);
                if (!ModelCubeCollisionResolver.isPhysicalBodyTouching(cube, face, CONTACT_TOLERANCE)) {
                    continue;
                }
                double distance = cube.func_213303_ch().func_72438_d(face.func_189972_c());
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = direction;
                }
            }
        }
        return best;
    }

    /**
     * Builds a slab FACE_THICKNESS deep inside the cell on the given side, e.g. UP at cell y 10
     * spans y 10.965 to 11 across the full X and Z of the cell.
     */
    private static AxisAlignedBB faceBox(BlockPos pos, Direction direction) {
        double minX = pos.func_177958_n();
        double minY = pos.func_177956_o();
        double minZ = pos.func_177952_p();
        double maxX = minX + 1.0D;
        double maxY = minY + 1.0D;
        double maxZ = minZ + 1.0D;

        switch (direction) {
            case DOWN:
                maxY = minY + FACE_THICKNESS;
                break;
            case UP:
                minY = maxY - FACE_THICKNESS;
                break;
            case NORTH:
                maxZ = minZ + FACE_THICKNESS;
                break;
            case SOUTH:
                minZ = maxZ - FACE_THICKNESS;
                break;
            case WEST:
                maxX = minX + FACE_THICKNESS;
                break;
            case EAST:
                minX = maxX - FACE_THICKNESS;
                break;
        }
        return new AxisAlignedBB(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /**
     * Immutable per-cube record of the pin position and the gravity flag to restore on release.
     */
    private static final class StuckState {
        private final Vector3d anchor;
        private final boolean originalNoGravity;

        private StuckState(Vector3d anchor, boolean originalNoGravity) {
            this.anchor = anchor;
            this.originalNoGravity = originalNoGravity;
        }
    }
}
