/*
 * Removes collision shapes from a stream when a shape's bounding box matches, within
 * SHAPE_EPSILON, the box of a nearby entity that should not block the mover. Two passes run in
 * order. First, a moving WaterCube or WireMeshCube drops the boxes of live entities of the other
 * of those two types. Then, only for a player not protected by BridaZoNativeMomentumGuard, the
 * boxes of nearby Cube entities picked by the carry, lockdown, held-cube and model-collision rules
 * are dropped. Both passes attach lazy Stream filters, so the comparison runs when the caller
 * consumes the stream, against entity boxes captured at call time.
 */
package net.ralvazo.collision;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.ralvazo.common.OrbitRiderCarryCollisionContext;
import net.ralvazo.util.CubeLockdown;
import net.ralvazo.util.BridaZoNativeMomentumGuard;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.world.World;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.cube.glacier.WaterCube;
import net.bridazo.common.sorted.cube.glacier.WireMeshCube;

public final class ModelCubeCollisionStreamFilter {

    /**
     * The query box is grown by this amount so that entities whose boxes only touch its edge are
     * still found.
     */
    private static final double QUERY_EPSILON = 1.0E-7D;
    /**
     * Per-coordinate tolerance used by matches; a box corner may differ by up to this much and
     * still count as the same box.
     */
    private static final double SHAPE_EPSILON = 1.0E-6D;

    private ModelCubeCollisionStreamFilter() {
    }

    public static Stream<VoxelShape> filter(World level, Entity movingEntity, AxisAlignedBB queryBox,
            Predicate<Entity> vanillaPredicate, Stream<VoxelShape> original) {
        // With any missing input the stream is handed back unchanged, which may itself be null.
        if (original == null || level == null || movingEntity == null || queryBox == null) {
            return original;
        }

        if (movingEntity instanceof WaterCube || movingEntity instanceof WireMeshCube) {
            // Picks the opposite type to collect: a moving WaterCube collects WireMeshCubes and a
            // moving WireMeshCube collects WaterCubes.
            final boolean waterMoving = movingEntity instanceof WaterCube;
            List<AxisAlignedBB> passThrough = new ArrayList<>();
            List<Entity> nearbyPassThrough = level.func_175674_a(movingEntity, queryBox.func_186662_g(QUERY_EPSILON),
                    other -> other != null
                            && other.func_70089_S()
                            && (waterMoving ? other instanceof WireMeshCube : other instanceof WaterCube));
            for (Entity other : nearbyPassThrough) {
                passThrough.add(other.func_174813_aQ());
            }

            // When no partner entity is nearby, no filter is attached and the stream stays as it
            // was.
            if (!passThrough.isEmpty()) {
                original = original.filter(shape -> {
                    // Null and empty shapes have no box to compare, so they always pass.
                    if (shape == null || shape.func_197766_b()) {
                        return true;
                    }

                    AxisAlignedBB cubeBox = shape.func_197752_a();
                    for (AxisAlignedBB passBox : passThrough) {
                        // As for players, a shape is dropped only if its box equals a pass-through
                        // box within SHAPE_EPSILON.
                        if (matches(cubeBox, passBox)) {
                            return false;
                        }
                    }
                    return true;
                });
            }
        }

        // Non-players stop here. The returned stream may already carry the pass-through filter,
        // because `original` was reassigned above.
        if (!(movingEntity instanceof PlayerEntity)) {
            return original;
        }

        PlayerEntity player = (PlayerEntity) movingEntity;
        // A protected player keeps every shape, including those of cubes that would otherwise be
        // suppressed.
        if (BridaZoNativeMomentumGuard.isProtected(player)) {
            return original;
        }

        // While this is true, any live Cube for which usesModelCollision holds is suppressed,
        // whatever the other three conditions give.
        boolean exclusiveModelMovement = true;
        // Compared by identity in the predicate below, so only that exact entity instance is
        // suppressed for carrying.
        Entity carrySuppressedPlatform = OrbitRiderCarryCollisionContext.getSuppressedPlatform(player);
        List<AxisAlignedBB> suppressedCubeBoxes = new ArrayList<>();
        // A candidate must pass vanillaPredicate when one is given and must be a live Cube. It
        // must also meet at least one suppression reason. The Cube cast follows the instanceof
        // check in the same chain.
        List<Entity> nearbyCubes = level.func_175674_a(movingEntity,
                queryBox.func_186662_g(QUERY_EPSILON),
                other -> (vanillaPredicate == null || vanillaPredicate.test(other))
                        && other instanceof Cube
                        && other.func_70089_S()
                        && (other == carrySuppressedPlatform
                        || CubeLockdown.hasNoEntityCollision(other)
                        || ModelCubeCollisionResolver.shouldSuppressHeldCubeCollision(player, (Cube) other)
                        || exclusiveModelMovement && ModelCubeCollisionProfiles.usesModelCollision(other)));
        for (Entity other : nearbyCubes) {
            suppressedCubeBoxes.add(other.func_174813_aQ());
        }
        if (suppressedCubeBoxes.isEmpty()) {
            return original;
        }

        // A shape survives unless its box matches some suppressed cube box. For example, a shape
        // box that equals a cube's box at (0,64,0)-(1,65,1) is dropped, while a shape offset by
        // 0.01 is kept.
        return original.filter(shape -> {
            if (shape == null || shape.func_197766_b()) {
                return true;
            }

            AxisAlignedBB shapeBox = shape.func_197752_a();
            for (AxisAlignedBB cubeBox : suppressedCubeBoxes) {
                if (matches(shapeBox, cubeBox)) {
                    return false;
                }
            }
            return true;
        });
    }

    /**
     * Compares all six corner coordinates. Boxes whose minX differ by 5e-7 still match, but a 2e-6
     * difference does not. A null box never matches, so it never causes a shape to be dropped.
     */
    private static boolean matches(AxisAlignedBB first, AxisAlignedBB second) {
        return first != null
                && second != null
                && Math.abs(first.field_72340_a - second.field_72340_a) <= SHAPE_EPSILON
                && Math.abs(first.field_72338_b - second.field_72338_b) <= SHAPE_EPSILON
                && Math.abs(first.field_72339_c - second.field_72339_c) <= SHAPE_EPSILON
                && Math.abs(first.field_72336_d - second.field_72336_d) <= SHAPE_EPSILON
                && Math.abs(first.field_72337_e - second.field_72337_e) <= SHAPE_EPSILON
                && Math.abs(first.field_72334_f - second.field_72334_f) <= SHAPE_EPSILON;
    }
}
