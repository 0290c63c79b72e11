/*
 * Stops CubePhysics.collectCubes from pairing a water cube with a wire mesh cube, whichever of the
 * two is moving. The redirect replaces that method's World entity query and runs the same query
 * through func_175674_a. It returns the query's list unchanged when the moving cube is neither
 * kind, and otherwise returns a copy without the other kind.
 */
package net.bridazo.mixin.glacier;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.entity.Entity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.world.World;
import net.bridazo.common.sorted.cube.glacier.WaterCube;
import net.bridazo.common.sorted.cube.glacier.WireMeshCube;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Pseudo
@Mixin(targets = "uk.co.mysterymayhem.gravitymod.util.CubePhysics", remap = false)
public abstract class GravityModWaterWireMeshCubePhysicsMixin {

    @Redirect(method = "collectCubes",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/World;getEntities(Lnet/minecraft/entity/Entity;Lnet/minecraft/util/math/AxisAlignedBB;Ljava/util/function/Predicate;)Ljava/util/List;"),
            require = 0, remap = false)
    @Dynamic(value = "Gravity Mod CubePhysics#collectCubes")
    private static List<Entity> glacier$omitWaterWireMeshRigidPair(World level, Entity movingCube,
            AxisAlignedBB region, Predicate<? super Entity> predicate) {
        List<Entity> original = level.func_175674_a(movingCube, region, predicate);
        if (!(movingCube instanceof WaterCube) && !(movingCube instanceof WireMeshCube)) {
            return original;
        }

        // Example: a moving WaterCube with the list [WireMeshCube, WaterCube, other cube] gets
        // back [WaterCube, other cube]. A moving WireMeshCube with the same list drops the
        // WaterCube instead. Cubes of the same kind are always kept.
        boolean movingWater = movingCube instanceof WaterCube;
        List<Entity> filtered = new ArrayList<>(original.size());
        for (Entity other : original) {
            boolean omit = movingWater ? other instanceof WireMeshCube : other instanceof WaterCube;
            if (!omit) {
                filtered.add(other);
            }
        }
        return filtered;
    }
}
