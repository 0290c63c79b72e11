/*
 * Replaces the gravity mod's cubesStoodOn query with one that respects cube lockdown. It sweeps
 * the entity's box along the move vector, finds Cube entities in that area, and returns their
 * boxes as shapes. A cube is returned only when it lies below the entity's feet in the current
 * gravity direction. Cubes with entity collision turned off, the platform suppressed by the
 * orbit-rider carry context, and cubes riding something are left out. @Pseudo with require = 0
 * lets the mixin be skipped when the target class is absent.
 */
package net.bridazo.mixin.glacier;

import java.util.stream.Stream;

import net.ralvazo.common.OrbitRiderCarryCollisionContext;
import net.ralvazo.util.CubeLockdown;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.shapes.VoxelShapes;
import net.minecraft.util.math.vector.Vector3d;
import net.bridazo.common.sorted.cube.Cube;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import uk.co.mysterymayhem.gravitymod.api.EnumGravityDirection;
import uk.co.mysterymayhem.gravitymod.util.BridaZoGelHelper;

@Pseudo
@Mixin(targets = "uk.co.mysterymayhem.gravitymod.util.BridaZoCollisionHelper$Bridge", remap = false)
public abstract class GravityModPortalCubeCollisionFilterMixin {
    @Dynamic("Gravity Mod BridaZoCollisionHelper.Bridge#cubesStoodOn")
    @Inject(
        method = "cubesStoodOn",
        at = @At("HEAD"),
        cancellable = true,
        remap = false,
        require = 0)
    private static void glacier$excludeCollisionTaggedCubesForEveryGravityDirection(Entity entity, Vector3d moveVec, EnumGravityDirection direction, CallbackInfoReturnable<Stream<VoxelShape>> cir) {
        AxisAlignedBB box = entity.func_174813_aQ();
        AxisAlignedBB swept = box.func_216361_a(moveVec);
        // A swept box whose func_72320_b measure is below 1.0E-7 returns an empty stream and skips
        // the entity query.
        if (swept.func_72320_b() < 1.0E-7D) {
            cir.setReturnValue(Stream.empty());
            return;
        }

        // The feet height is the lower of the box's two corners measured along the gravity
        // direction, so the same test works for every direction.
        double entityFoot = glacier$relativeMin(direction, box);
        Entity carrySuppressedPlatform = OrbitRiderCarryCollisionContext.getSuppressedPlatform(entity);

        // The query box is grown by 1.0E-7. A cube is stood on only when the foot is above its
        // relative top minus 0.001: with a top at 5.0, a foot at 4.9995 qualifies and one at 4.998
        // does not.
        Stream<VoxelShape> cubeShapes = entity.field_70170_p.func_175674_a(entity, swept.func_186662_g(1.0E-7D),
                other -> other instanceof Cube
                    && !CubeLockdown.hasNoEntityCollision(other)
                    && other != carrySuppressedPlatform
                    && !other.func_184218_aH()
                    && entityFoot > glacier$relativeMax(direction, other.func_174813_aQ()) - 0.001D).stream()
                .map(Entity::func_174813_aQ)
                .map(VoxelShapes::func_197881_a);
        cir.setReturnValue(cubeShapes);
    }

    /**
     * Both corners are measured and the minimum taken, because under some gravity directions the
     * min corner maps to the greater relative height.
     */
    private static double glacier$relativeMin(EnumGravityDirection direction, AxisAlignedBB box) {
        return Math.min(
                BridaZoGelHelper.relativeHeight(direction, box.field_72340_a, box.field_72338_b, box.field_72339_c),
                BridaZoGelHelper.relativeHeight(direction, box.field_72336_d, box.field_72337_e, box.field_72334_f));
    }

    /**
     * The same two corners as glacier$relativeMin, taking the larger value as the cube's top in
     * the gravity direction.
     */
    private static double glacier$relativeMax(EnumGravityDirection direction, AxisAlignedBB box) {
        return Math.max(
                BridaZoGelHelper.relativeHeight(direction, box.field_72340_a, box.field_72338_b, box.field_72339_c),
                BridaZoGelHelper.relativeHeight(direction, box.field_72336_d, box.field_72337_e, box.field_72334_f));
    }
}
