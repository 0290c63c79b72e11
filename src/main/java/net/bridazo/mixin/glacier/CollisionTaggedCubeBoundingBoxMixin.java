/*
 * Hides cubes tagged for no entity collision from other entities' movement by shrinking their
 * bounding box to a point while PortalCollisionContext names another moving entity.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.util.CubeLockdown;
import net.ralvazo.util.PortalCollisionContext;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.vector.Vector3d;
import net.bridazo.common.sorted.cube.Cube;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Entity.class)
public abstract class CollisionTaggedCubeBoundingBoxMixin {

    /*
     * While another entity in the same world is being moved, a cube with the
     * no-entity-collision tag reports a zero-size box at its position instead
     * of its real AABB.
     */
    @Inject(
            method = "getBoundingBox()Lnet/minecraft/util/math/AxisAlignedBB;",
            at = @At("HEAD"),
            cancellable = true
    )
    private void glacier$hideCollisionTaggedCubeOnlyFromMovementSolver(
            CallbackInfoReturnable<AxisAlignedBB> cir
    ) {
        Entity self = (Entity) (Object) this;
        if (!(self instanceof Cube) || !CubeLockdown.hasNoEntityCollision(self)) {
            return;
        }

        Entity movingEntity = PortalCollisionContext.currentEntity();
        // Outside a tracked move, for the cube's own queries, or for a mover in another world, the
        // real box is returned.
        if (movingEntity == null || movingEntity == self || movingEntity.field_70170_p != self.field_70170_p) {
            return;
        }

        // The min and max corners both equal the position: a cube at (1.5, 64, 2.5) gets a box
        // from that point to itself, which has no volume to collide with.
        Vector3d position = self.func_213303_ch();
        cir.setReturnValue(new AxisAlignedBB(
                position.field_72450_a,
                position.field_72448_b,
                position.field_72449_c,
                position.field_72450_a,
                position.field_72448_b,
                position.field_72449_c
        ));
    }
}
