/*
 * After the world's entity-in-box query returns, this hook removes the partner cube type from the
 * result when the moving cube is a water cube or a wire mesh cube, so the two pass through each
 * other. The moving entity comes from WaterCubeCollisionContext, and the per-world
 * GravityCubePhysicsCollisionContext is used instead when that entity is absent or belongs to
 * another world. The caller's list is never edited: matches are removed from a copy, and the copy
 * becomes the return value.
 */
package net.bridazo.mixin.glacier;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.ralvazo.compat.GravityCubePhysicsCollisionContext;
import net.ralvazo.util.WaterCubeCollisionContext;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.world.World;
import net.bridazo.common.sorted.cube.glacier.WaterCube;
import net.bridazo.common.sorted.cube.glacier.WireMeshCube;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(World.class)
public abstract class WaterCubeGravityWorldQueryMixin {
    @Inject(
            method = "getEntities(Lnet/minecraft/entity/Entity;Lnet/minecraft/util/math/AxisAlignedBB;Ljava/util/function/Predicate;)Ljava/util/List;",
            at = @At("RETURN"),
            cancellable = true,
            require = 0)
    private void glacier$removeWaterWireMeshPairFromActiveMove(Entity except, AxisAlignedBB query,
            Predicate<? super Entity> predicate, CallbackInfoReturnable<List<Entity>> cir) {
        World level = (World) (Object) this;
        Entity active = WaterCubeCollisionContext.current();
        // The context entity counts only if its world field is this very world, so a cube moving
        // in one dimension cannot filter queries run in another.
        if (active == null || active.field_70170_p != level) {
            active = GravityCubePhysicsCollisionContext.getActiveCube(level);
        }
        if (!(active instanceof WaterCube) && !(active instanceof WireMeshCube)) {
            return;
        }

        // A moving water cube drops wire mesh cubes from the result, and a moving wire mesh cube
        // drops water cubes.
        boolean waterMoving = active instanceof WaterCube;
        List<Entity> original = cir.getReturnValue();
        if (original == null || original.isEmpty()) {
            return;
        }

        // The copy is made only on the first match, so a query with nothing to remove allocates
        // nothing and keeps its original return value.
        List<Entity> filtered = null;
        for (int i = 0; i < original.size(); i++) {
            Entity candidate = original.get(i);
            boolean passThroughPair = waterMoving ?
                    candidate instanceof WireMeshCube
                    : candidate instanceof WaterCube;
            if (passThroughPair) {
                if (filtered == null) {
                    filtered = new ArrayList<>(original);
                }
                // The loop reads the original list while removing from the copy, so indices stay
                // valid. Each occurrence of an entity in the original triggers one removal, so an
                // entity listed twice is removed twice.
                filtered.remove(candidate);
            }
        }

        if (filtered != null) {
            cir.setReturnValue(filtered);
        }
    }
}
