/*
 * Filters the entity collision shapes that ICollisionReader returns for a moving entity, dropping
 * those of entities that should not block it. The injection first runs nearby-entity queries and
 * collects two lists of boxes. Shapes in the first list are dropped only on a near-exact match;
 * shapes in the second list are also dropped when they merely touch a box. Which queries run
 * depends on the mover. Water and wire mesh cubes ignore each other, and every mover ignores
 * command elements whose entity collision is off. Players also ignore suppressed cubes, head-pose
 * candidates and, under non-down gravity, orbit platforms and profiled cubes.
 */
package net.bridazo.mixin.glacier;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.ralvazo.collision.ModelCubeCollisionProfiles;
import net.ralvazo.collision.ModelCubeCollisionResolver;
import net.ralvazo.common.CubeHeadCollisionPoseContext;
import net.ralvazo.common.OrbitRiderCarryCollisionContext;
import net.ralvazo.compat.GravityModCompat;
import net.ralvazo.util.CubeLockdown;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.world.ICollisionReader;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.cube.glacier.WaterCube;
import net.bridazo.common.sorted.cube.glacier.WireMeshCube;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ICollisionReader.class)
public abstract class BridaZoCollisionReaderCubeFilterMixin {

    /**
     * Margin added to the query box so entities whose boxes only touch its edge are still found.
     */
    private static final double QUERY_EPSILON = 1.0E-7D;
    /**
     * Per-coordinate tolerance for treating two boxes as the same, and the margin used for the
     * traversal-only overlap test.
     */
    private static final double SHAPE_EPSILON = 1.0E-6D;

    /**
     * Filters entity collision shapes returned by
     * ICollisionReader#getEntityCollisions, removing the boxes of entities that
     * should not block the moving entity.
     */
    @Inject(method = "getEntityCollisions(Lnet/minecraft/entity/Entity;Lnet/minecraft/util/math/AxisAlignedBB;Ljava/util/function/Predicate;)Ljava/util/stream/Stream;",
            at = @At("RETURN"), cancellable = true)
    private void glacier$removeModelCubeEntityAabbs(Entity self, AxisAlignedBB box,
            Predicate<Entity> predicate, CallbackInfoReturnable<Stream<VoxelShape>> cir) {
        // Without a mover, a box or a world there is nothing to query, so the original stream is
        // returned untouched.
        if (self == null || box == null || self.field_70170_p == null) {
            return;
        }

        // An entity without entity collision is blocked by no entity shapes at all.
        if (CubeLockdown.hasNoEntityCollision(self)) {
            cir.setReturnValue(Stream.empty());
            return;
        }

        // removeBoxes drops a shape only when its bounds equal a box within SHAPE_EPSILON.
        // traversalOnlyBoxes also drops any shape that overlaps a box, so it covers shapes offset
        // from the entity's own box.
        List<AxisAlignedBB> removeBoxes = new ArrayList<>();
        List<AxisAlignedBB> traversalOnlyBoxes = new ArrayList<>();

        // Water cubes and wire mesh cubes pass through each other.
        if (self instanceof WaterCube || self instanceof WireMeshCube) {
            // A water cube looks for wire mesh cubes and a wire mesh cube looks for water cubes;
            // the caller's predicate still applies, and a null predicate admits every entity.
            boolean waterSelf = self instanceof WaterCube;
            for (Entity other : self.field_70170_p.func_175674_a(self,
                    box.func_186662_g(QUERY_EPSILON),
                    entity -> (predicate == null || predicate.test(entity))
                            && entity.func_70089_S()
                            && (waterSelf ? entity instanceof WireMeshCube
                            : entity instanceof WaterCube))) {
                AxisAlignedBB otherBox = other.func_174813_aQ();
                traversalOnlyBoxes.add(otherBox);
                // For cubes, the physical bounds from ModelCubeCollisionResolver are added as
                // well, so a shape that follows that box instead of the entity box is also
                // dropped; a null result adds nothing.
                if (other instanceof Cube) {
                    AxisAlignedBB profiledBox = ModelCubeCollisionResolver.getPhysicalBounds((Cube) other);
                    if (profiledBox != null) {
                        traversalOnlyBoxes.add(profiledBox);
                    }
                }
            }
        }

        // Command elements with entity collision disabled block nothing.
        for (Entity other : self.field_70170_p.func_175674_a(self,
                box.func_186662_g(QUERY_EPSILON),
                entity -> (predicate == null || predicate.test(entity))
                        && entity.func_70089_S()
                        && CubeLockdown.isCommandElement(entity)
                        && CubeLockdown.hasNoEntityCollision(entity))) {
            removeBoxes.add(other.func_174813_aQ());
        }

        // Non-player movers stop here, because the remaining three passes need a PlayerEntity.
        if (!(self instanceof PlayerEntity)) {
            glacier$applySuppressedBoxes(cir, removeBoxes, traversalOnlyBoxes);
            return;
        }

        PlayerEntity player = (PlayerEntity) self;
        for (Entity other : self.field_70170_p.func_175674_a(self,
                box.func_186662_g(QUERY_EPSILON),
                entity -> (predicate == null || predicate.test(entity))
                        && entity instanceof Cube
                        && entity.func_70089_S()
                        && ModelCubeCollisionResolver.shouldSuppressPlayerCubeCollision(player, (Cube) entity))) {
            removeBoxes.add(other.func_174813_aQ());
        }

        // This pass grows the query box by 0.020 rather than QUERY_EPSILON. It leaves all other
        // checks to isCubeHeadPoseCollisionCandidate, which also receives the unexpanded box.
        if (CubeHeadCollisionPoseContext.isActive(player)) {
            for (Entity other : self.field_70170_p.func_175674_a(self,
                    box.func_186662_g(0.020D),
                    entity -> (predicate == null || predicate.test(entity))
                            && ModelCubeCollisionResolver.isCubeHeadPoseCollisionCandidate(player, entity, box))) {
                removeBoxes.add(other.func_174813_aQ());
            }
        }

        if (GravityModCompat.isNonDownGravity(self)
                && ModelCubeCollisionResolver.isExclusivePlayerMovement(self)) {
            // If no platform is suppressed this is null, the identity check matches nothing, and
            // only the lockdown and profile checks decide.
            Entity orbitPlatform = OrbitRiderCarryCollisionContext.getSuppressedPlatform(player);
            for (Entity other : self.field_70170_p.func_175674_a(self,
                    box.func_186662_g(QUERY_EPSILON),
                    entity -> (predicate == null || predicate.test(entity))
                            && entity instanceof Cube
                            && entity.func_70089_S()
                            && (entity == orbitPlatform
                            || CubeLockdown.hasNoEntityCollision(entity)
                            || ModelCubeCollisionProfiles.getProfile((Cube) entity) != null))) {
                removeBoxes.add(other.func_174813_aQ());
            }
        }

        glacier$applySuppressedBoxes(cir, removeBoxes, traversalOnlyBoxes);
    }

    /**
     * Wraps the returned stream in a filter, so shapes are tested only when the caller consumes
     * the stream.
     */
    private static void glacier$applySuppressedBoxes(CallbackInfoReturnable<Stream<VoxelShape>> cir,
            List<AxisAlignedBB> removeBoxes, List<AxisAlignedBB> traversalOnlyBoxes) {
        // With both lists empty the original stream is returned as is, with no filter wrapper.
        if (removeBoxes.isEmpty() && traversalOnlyBoxes.isEmpty()) {
            return;
        }

        Stream<VoxelShape> shapes = cir.getReturnValue();
        if (shapes == null) {
            return;
        }

        cir.setReturnValue(shapes.filter(shape -> {
            // Null and empty shapes are kept, since they have no bounds to compare.
            if (shape == null || shape.func_197766_b()) {
                return true;
            }

            // Only the overall bounds of a shape are compared, so a shape made of several boxes is
            // matched by its outer box.
            AxisAlignedBB shapeBox = shape.func_197752_a();
            for (AxisAlignedBB removeBox : removeBoxes) {
                if (glacier$matches(shapeBox, removeBox)) {
                    return false;
                }
            }

            for (AxisAlignedBB traversalOnlyBox : traversalOnlyBoxes) {
                // A shape spanning 0 to 1 on X, grown to 1.000001, overlaps a traversal-only box
                // starting at 1.0000005 and is dropped. The same shape is kept against a box
                // starting at 1.00001.
                if (glacier$matches(shapeBox, traversalOnlyBox)
                        || shapeBox.func_186662_g(SHAPE_EPSILON).func_72326_a(traversalOnlyBox)) {
                    return false;
                }
            }
            return true;
        }));
    }

    /**
     * Two boxes match when all six min and max coordinates differ by at most SHAPE_EPSILON. For
     * example, a minX of 0.0000005 against 0 matches, while 0.000002 against 0 does not.
     */
    private static boolean glacier$matches(AxisAlignedBB first, AxisAlignedBB second) {
        return Math.abs(first.field_72340_a - second.field_72340_a) <= SHAPE_EPSILON
                && Math.abs(first.field_72338_b - second.field_72338_b) <= SHAPE_EPSILON
                && Math.abs(first.field_72339_c - second.field_72339_c) <= SHAPE_EPSILON
                && Math.abs(first.field_72336_d - second.field_72336_d) <= SHAPE_EPSILON
                && Math.abs(first.field_72337_e - second.field_72337_e) <= SHAPE_EPSILON
                && Math.abs(first.field_72334_f - second.field_72334_f) <= SHAPE_EPSILON;
    }
}
