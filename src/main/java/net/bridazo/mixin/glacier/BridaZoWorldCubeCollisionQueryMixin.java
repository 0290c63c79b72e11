/*
 * Filters world entity and collision-shape queries so that a player ignores the orbit platform
 * suppressed for them, and so that entities CubeLockdown marks as having no entity collision add
 * no collision shapes. The moving entity comes from PortalCollisionContext.currentEntity(), which
 * the Entity-side filter enters at the head of collide and exits at its return. Outside that span,
 * the getEntities filter does nothing and the shape filter falls back to the query's excluded
 * entity. Shapes are removed by matching their bounds to suppressed entity boxes. noCollision
 * works the other way: under non-down modded gravity it can turn a clear result into a collision
 * with the player's supported platform.
 */
package net.bridazo.mixin.glacier;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.ralvazo.common.OrbitRiderCarryCollisionContext;
import net.ralvazo.common.OrbitRiderMovementCollisionContext;
import net.ralvazo.common.OrbitRiderPoseCollisionContext;
import net.ralvazo.common.OrbitRiderSupportTracker;
import net.ralvazo.compat.GravityModCompat;
import net.ralvazo.util.CubeLockdown;
import net.ralvazo.util.PortalCollisionContext;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.world.World;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(World.class)
public abstract class BridaZoWorldCubeCollisionQueryMixin {

    /**
     * After getEntities returns, drops the orbit platform suppressed for the player whose collide
     * is running, but only in that player's world and only when neither the player nor the
     * platform is under non-down gravity. A carry suppression takes precedence over a pose
     * suppression.
     */
    @Inject(
            method = "getEntities(Lnet/minecraft/entity/Entity;Lnet/minecraft/util/math/AxisAlignedBB;Ljava/util/function/Predicate;)Ljava/util/List;",
            at = @At("RETURN"),
            cancellable = true,
            require = 0
    )
    private void glacier$suppressOrbitPlatformInExplicitContext(Entity excludedEntity,
                                                                AxisAlignedBB queryBox,
                                                                Predicate<? super Entity> predicate,
                                                                CallbackInfoReturnable<List<Entity>> cir) {
        // This is null outside a collide span, and null fails the instanceof check below.
        Entity movingEntity = PortalCollisionContext.currentEntity();

        if (!(movingEntity instanceof PlayerEntity)) {
            return;
        }

        World world = (World) (Object) this;
        // A player moving in another world must not change what this world's queries return.
        if (movingEntity.field_70170_p != world) {
            return;
        }

        // The Entity-side filter still honours a forced carry platform under non-down gravity, but
        // this list filter applies no suppression at all then.
        if (GravityModCompat.isNonDownGravity(movingEntity)) {
            return;
        }

        PlayerEntity player = (PlayerEntity) movingEntity;
        Entity suppressedPlatform = OrbitRiderCarryCollisionContext.getSuppressedPlatform(player);
        if (suppressedPlatform == null) {
            suppressedPlatform = OrbitRiderPoseCollisionContext.getSuppressedPlatform(player);
        }
        if (suppressedPlatform == null || GravityModCompat.isNonDownGravity(suppressedPlatform)) {
            return;
        }

        List<Entity> original = cir.getReturnValue();
        // The contains check means a copy is made only when there is something to remove;
        // otherwise the original list stays the return value.
        if (original == null || original.isEmpty() || !original.contains(suppressedPlatform)) {
            return;
        }

        // Candidates are compared by identity, so every occurrence of the platform is removed: [A,
        // P, B] becomes [A, B]. The capacity is sized for one removal, since the platform is known
        // to be present.
        List<Entity> filtered = new ArrayList<>(original.size() - 1);
        for (Entity candidate : original) {
            if (candidate != suppressedPlatform) {
                filtered.add(candidate);
            }
        }

        cir.setReturnValue(filtered);
    }

    /**
     * Builds a list of boxes to suppress, then wraps the returned shape stream in a filter that
     * drops shapes whose bounds match any of them. The boxes come from entities with no entity
     * collision that also pass the caller's predicate, plus the moving player's suppressed orbit
     * platform.
     */
    @Inject(
            method = "getEntityCollisions(Lnet/minecraft/entity/Entity;Lnet/minecraft/util/math/AxisAlignedBB;Ljava/util/function/Predicate;)Ljava/util/stream/Stream;",
            at = @At("RETURN"),
            cancellable = true,
            require = 0
    )
    private void glacier$removeNonPhysicalEntityCollisionShapes(Entity excludedEntity,
                                                                AxisAlignedBB queryBox,
                                                                Predicate<? super Entity> predicate,
                                                                CallbackInfoReturnable<Stream<VoxelShape>> cir) {
        Stream<VoxelShape> original = cir.getReturnValue();
        if (original == null || queryBox == null) {
            return;
        }

        List<AxisAlignedBB> suppressedBoxes = new ArrayList<>();
        World world = (World) (Object) this;
        // The query box is grown by 1.0E-7 so entities lying right on its edge are still found. A
        // null predicate accepts every entity that has no entity collision.
        List<Entity> collisionDisabled = world.func_175674_a(
                excludedEntity,
                queryBox.func_186662_g(1.0E-7),
                entity -> CubeLockdown.hasNoEntityCollision(entity)
                        && (predicate == null || predicate.test(entity)));

        for (Entity candidate : collisionDisabled) {
            suppressedBoxes.add(candidate.func_174813_aQ());
        }

        // A player in an active collide span uses its carry platform, then its pose platform.
        // Otherwise a player passed as the excluded entity is used, with the movement-context
        // platform as a third fallback. Neither branch checks gravity.
        Entity movingEntity = PortalCollisionContext.currentEntity();
        Entity suppressedOrbitPlatform = null;
        if (movingEntity instanceof PlayerEntity && movingEntity.field_70170_p == world) {
            PlayerEntity player = (PlayerEntity) movingEntity;
            suppressedOrbitPlatform = glacier$getMovementSuppressedPlatform(player);
        } else if (excludedEntity instanceof PlayerEntity && excludedEntity.field_70170_p == world) {
            movingEntity = excludedEntity;
            suppressedOrbitPlatform = OrbitRiderCarryCollisionContext.getSuppressedPlatform(excludedEntity);
            if (suppressedOrbitPlatform == null) {
                suppressedOrbitPlatform = OrbitRiderPoseCollisionContext.getSuppressedPlatform(excludedEntity);
            }
            if (suppressedOrbitPlatform == null) {
                suppressedOrbitPlatform = OrbitRiderMovementCollisionContext.getPlatform(excludedEntity);
            }
        }

        if (movingEntity instanceof PlayerEntity && suppressedOrbitPlatform != null) {
            suppressedBoxes.add(suppressedOrbitPlatform.func_174813_aQ());
        }

        // With nothing to suppress, the original stream is left as the return value and is not
        // consumed.
        if (suppressedBoxes.isEmpty()) {
            return;
        }

        // The filter runs lazily when the caller consumes the stream, and it reads the boxes
        // collected above.
        cir.setReturnValue(original.filter(shape -> {
            for (AxisAlignedBB box : suppressedBoxes) {
                if (glacier$shapeMatchesBox(shape, box)) {
                    return false;
                }
            }

            return true;
        }));
    }

    /**
     * Only turns a true result into false. This applies to a player under non-down gravity whose
     * platform from OrbitRiderSupportTracker is in this world, passes func_70089_S, and is not
     * already suppressed by the pose or carry context. The result becomes false when that
     * platform's box overlaps the query.
     */
    @Inject(
            method = "noCollision(Lnet/minecraft/entity/Entity;Lnet/minecraft/util/math/AxisAlignedBB;)Z",
            at = @At("RETURN"),
            cancellable = true,
            require = 0
    )
    private void glacier$includeOrbitPlatformInAlternateGravityNoCollision(Entity entity,
                                                                           AxisAlignedBB queryBox,
                                                                           CallbackInfoReturnable<Boolean> cir) {
        // A false result already reports a collision, so there is nothing to add. A null result is
        // also left alone.
        if (!Boolean.TRUE.equals(cir.getReturnValue())) {
            return;
        }

        if (!(entity instanceof PlayerEntity) || queryBox == null || !GravityModCompat.isNonDownGravity(entity)) {
            return;
        }

        PlayerEntity player = (PlayerEntity) entity;
        Entity suppressedPlatform = OrbitRiderSupportTracker.getSupportedPlatform(player);
        // A platform that the pose or carry context suppresses is skipped, so this check never
        // brings back a platform the other filters remove.
        if (suppressedPlatform == null
                || suppressedPlatform.field_70170_p != (World) (Object) this
                || !suppressedPlatform.func_70089_S()
                || OrbitRiderPoseCollisionContext.getSuppressedPlatform(player) == suppressedPlatform
                || OrbitRiderCarryCollisionContext.getSuppressedPlatform(player) == suppressedPlatform) {
            return;
        }

        // Growing the query by 1.0E-7 makes a query face that lies exactly on the platform face,
        // for example both at y = 64.0, count as overlapping.
        if (suppressedPlatform.func_174813_aQ().func_72326_a(queryBox.func_186662_g(1.0E-7))) {
            cir.setReturnValue(false);
        }
    }

    /**
     * Tries the carry platform first, then the pose platform. There is no gravity check here,
     * unlike the Entity-side lookup.
     */
    @Unique
    private static Entity glacier$getMovementSuppressedPlatform(PlayerEntity player) {
        Entity forcedCarryPlatform = OrbitRiderCarryCollisionContext.getSuppressedPlatform(player);
        if (forcedCarryPlatform != null) {
            return forcedCarryPlatform;
        }

        return OrbitRiderPoseCollisionContext.getSuppressedPlatform(player);
    }

    /**
     * All six bounds must agree within 1.0E-6: a shape whose max y is 65.0 matches a box whose max
     * y is 65.0000004, but not one whose max y is 65.00001. Shapes for which func_197766_b is true
     * never match.
     */
    private static boolean glacier$shapeMatchesBox(VoxelShape shape, AxisAlignedBB box) {
        if (shape == null || shape.func_197766_b() || box == null) {
            return false;
        }

        AxisAlignedBB shapeBox = shape.func_197752_a();
        double epsilon = 1.0E-6;
        return Math.abs(shapeBox.field_72340_a - box.field_72340_a) <= epsilon
                && Math.abs(shapeBox.field_72338_b - box.field_72338_b) <= epsilon
                && Math.abs(shapeBox.field_72339_c - box.field_72339_c) <= epsilon
                && Math.abs(shapeBox.field_72336_d - box.field_72336_d) <= epsilon
                && Math.abs(shapeBox.field_72337_e - box.field_72337_e) <= epsilon
                && Math.abs(shapeBox.field_72334_f - box.field_72334_f) <= epsilon;
    }
}
