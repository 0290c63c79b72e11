/*
 * Redirects two vector steps in TestElementEntity's riding tick so that a held Cube gets its hold
 * position from CubeHoldDistanceContext instead of plain arithmetic. The first redirect replaces
 * the first Vec3.mul call, which scales a direction by a distance, and the second replaces the
 * second Vec3.add call, which adds the riding vector to an eye origin. An element that is not a
 * Cube performs exactly the original mul or add.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.common.CubeHoldDistanceContext;
import net.bridazo.common.entities.TestElementEntity;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.core.math.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = TestElementEntity.class, remap = false)
public abstract class TestElementHeldCubeInertiaMixin {
    /**
     * Listing both method names lets the redirect match either name of the riding tick, and
     * require = 1 makes Mixin fail if no matching call site is found.
     */
    @Redirect(
        method = {"rideTick()V", "func_70098_U()V"},
        at = @At(value = "INVOKE", target = "Lnet/bridazo/core/math/Vec3;mul(D)Lnet/bridazo/core/math/Vec3;", ordinal = 0, remap = false),
        require = 1,
        remap = false
    )
    private Vec3 glacier$applyDirectHeldCubeWeight(Vec3 direction, double distance) {
        TestElementEntity held = (TestElementEntity) (Object) this;
        if (!(held instanceof Cube)) return direction.mul(distance);
        return CubeHoldDistanceContext.buildDirectBridaZoHeldVector((Cube) held, direction, distance);
    }

    @Redirect(
        method = {"rideTick()V", "func_70098_U()V"},
        at = @At(value = "INVOKE", target = "Lnet/bridazo/core/math/Vec3;add(Lnet/bridazo/core/math/Vec3;)Lnet/bridazo/core/math/Vec3;", ordinal = 1, remap = false),
        require = 1,
        remap = false
    )
    private Vec3 glacier$applyHolderMovementWeight(Vec3 eyeOrigin, Vec3 ridingVector) {
        TestElementEntity held = (TestElementEntity) (Object) this;
        if (!(held instanceof Cube)) return eyeOrigin.add(ridingVector);
        return CubeHoldDistanceContext.buildDirectBridaZoHeldTarget((Cube) held, eyeOrigin, ridingVector);
    }
}
