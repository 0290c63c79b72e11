package net.bridazo.mixin.glacier;

import java.util.ArrayList;
import java.util.List;

import net.ralvazo.common.OrbitRiderCarryCollisionContext;
import net.ralvazo.common.OrbitRiderPoseCollisionContext;
import net.ralvazo.compat.GravityModCompat;
import net.ralvazo.util.CubeLockdown;
import net.ralvazo.util.PortalCollisionContext;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.ReuseableStream;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.vector.Vector3d;
import net.bridazo.common.sorted.cube.Cube;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * BridaZo-specific collision filtering inside vanilla physics.
 *
 * This mixin keeps two behaviors in the swept-collision path:
 * disabled cubes are skipped, and orbit-rider players ignore the cube
 * platform that is currently suppressed for them.
 */
@Mixin(value = Entity.class, priority = 900)
public abstract class BridaZoAdditionalCubeCollisionFilterMixin {

    /**
     * Margin added around the swept query box so colliders touching the box edge exactly are still
     * found.
     */
    private static final double QUERY_EPSILON = 1.0E-7;

    /**
     * AABB comparison tolerance used to map filtered boxes back to generated VoxelShapes.
     */
    private static final double SHAPE_EPSILON = 1.0E-6;

    /**
     * Marks this entity as the one whose collide is running, so world and bounding-box queries
     * made during it know the mover. Priority 900 puts this ahead of ModelCubeMovementClipMixin,
     * whose early return exits the context itself.
     */
    @Inject(
            method = "collide(Lnet/minecraft/util/math/vector/Vector3d;)Lnet/minecraft/util/math/vector/Vector3d;",
            at = @At("HEAD"),
            require = 0
    )
    private void glacier$enterPortalCollisionContext(Vector3d requestedMovement, CallbackInfoReturnable<Vector3d> cir) {
        PortalCollisionContext.enter((Entity) (Object) this);
    }

    @Inject(
            method = "collide(Lnet/minecraft/util/math/vector/Vector3d;)Lnet/minecraft/util/math/vector/Vector3d;",
            at = @At("RETURN"),
            require = 0
    )
    private void glacier$exitPortalCollisionContext(Vector3d requestedMovement, CallbackInfoReturnable<Vector3d> cir) {
        PortalCollisionContext.exit((Entity) (Object) this);
    }

    /**
     * Runs on the first local stored in collide, the stream of collision shapes; require = 0 lets
     * the game load if that store is not found, leaving collisions unfiltered.
     */
    @ModifyVariable(
            method = "collide(Lnet/minecraft/util/math/vector/Vector3d;)Lnet/minecraft/util/math/vector/Vector3d;",
            at = @At(value = "STORE", ordinal = 0),
            ordinal = 0,
            require = 0
    )
    private ReuseableStream<VoxelShape> glacier$filterBridaZoCubeCollisionShapes(
            ReuseableStream<VoxelShape> collisions,
            Vector3d requestedMovement) {
        Entity movingEntity = (Entity) (Object) this;

        // With no world, stream or movement there is nothing to query, so vanilla collisions pass
        // through unchanged.
        if (collisions == null || movingEntity.field_70170_p == null || requestedMovement == null) {
            return collisions;
        }

        // The query covers the entity box stretched along the whole requested movement, so any
        // cube it could hit this tick is included.
        AxisAlignedBB queryBox = movingEntity.func_174813_aQ()
                .func_216361_a(requestedMovement)
                .func_186662_g(QUERY_EPSILON);

        // A box this small has no volume to sweep, so no cube lookup is made.
        if (queryBox.func_72320_b() < QUERY_EPSILON) {
            return collisions;
        }

        Entity suppressedOrbitPlatform = glacier$getSuppressedOrbitPlatform(movingEntity);
        List<AxisAlignedBB> suppressedBoxes = new ArrayList<>();

        // Only cubes count here: ones with entity collision disabled, plus the one platform
        // suppressed for this player.
        for (Entity candidate : movingEntity.field_70170_p.func_175674_a(
                movingEntity,
                queryBox,
                entity -> entity instanceof Cube
                        && (CubeLockdown.hasNoEntityCollision(entity) || entity == suppressedOrbitPlatform))) {
            suppressedBoxes.add(candidate.func_174813_aQ());
        }

        // Returning the original stream keeps vanilla behavior and skips building a new stream
        // when nothing is suppressed.
        if (suppressedBoxes.isEmpty()) {
            return collisions;
        }

        // Shapes are matched to cubes by bounds alone, so any shape whose box equals a suppressed
        // cube's box within SHAPE_EPSILON is dropped too.
        return new ReuseableStream<>(collisions.func_212761_a().filter(shape -> {
            for (AxisAlignedBB box : suppressedBoxes) {
                if (glacier$shapeMatchesBox(shape, box)) {
                    return false;
                }
            }

            return true;
        }));
    }

    /**
     * Returns the orbit-platform support that player movement should ignore for this
     * collision pass, or {@code null} when no suppression should be applied.
     */
    private static Entity glacier$getSuppressedOrbitPlatform(Entity movingEntity) {
        // Only players ride orbit platforms, so other entities never get a suppressed platform.
        if (!(movingEntity instanceof PlayerEntity)) {
            return null;
        }

        PlayerEntity player = (PlayerEntity) movingEntity;
        // A forced carry platform wins over pose suppression and applies under any gravity
        // direction.
        Entity forcedCarryPlatform = OrbitRiderCarryCollisionContext.getSuppressedPlatform(player);
        if (forcedCarryPlatform != null) {
            return forcedCarryPlatform;
        }

        // Under non-down modded gravity only a forced carry platform is suppressed.
        if (GravityModCompat.isNonDownGravity(player)) {
            return null;
        }

        return OrbitRiderPoseCollisionContext.getSuppressedPlatform(player);
    }

    /**
     * Compares a shape's bounds with a box so the stream filter can remove
     * the generated shape that represents a suppressed cube collider.
     */
    private static boolean glacier$shapeMatchesBox(VoxelShape shape, AxisAlignedBB box) {
        // Empty shapes have no bounds to compare, so they are never matched and always kept.
        if (shape == null || shape.func_197766_b() || box == null) {
            return false;
        }

        // Compares the shape's overall bounds, so a compound shape matches only if its outer box
        // equals the cube box.
        AxisAlignedBB shapeBox = shape.func_197752_a();
        return Math.abs(shapeBox.field_72340_a - box.field_72340_a) <= SHAPE_EPSILON
                && Math.abs(shapeBox.field_72338_b - box.field_72338_b) <= SHAPE_EPSILON
                && Math.abs(shapeBox.field_72339_c - box.field_72339_c) <= SHAPE_EPSILON
                && Math.abs(shapeBox.field_72336_d - box.field_72336_d) <= SHAPE_EPSILON
                && Math.abs(shapeBox.field_72337_e - box.field_72337_e) <= SHAPE_EPSILON
                && Math.abs(shapeBox.field_72334_f - box.field_72334_f) <= SHAPE_EPSILON;
    }
}
