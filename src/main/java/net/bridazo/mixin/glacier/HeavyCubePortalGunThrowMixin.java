/*
 * Reapplies a portal gun throw to held cubes using a strength set per cube. At the start of
 * TestElementEntity.dropHeldEntities, if the call is a throw, the Cube passengers of the player
 * are recorded in a thread-local list. At its return, each recorded cube that passes the
 * func_70089_S check gets the player's view vector scaled by its own throw strength as its motion.
 * Zero-gravity cubes are also prepared before and marked after that motion is set.
 */
package net.bridazo.mixin.glacier;

import java.util.ArrayList;
import java.util.List;

import net.ralvazo.collision.ModelCubeCollisionResolver;
import net.ralvazo.common.CubePhysicalProperties;
import net.ralvazo.util.IcePickConfig;
import net.ralvazo.util.PortalGunThrowState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.vector.Vector3d;
import net.bridazo.common.entities.TestElementEntity;
import net.bridazo.common.sorted.cube.Cube;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = TestElementEntity.class, remap = false)
public abstract class HeavyCubePortalGunThrowMixin {

    /**
     * Per thread, so a call on one thread never sees cubes captured on another. It is cleared at
     * both the start and the end of each call.
     */
    @Unique
    private static final ThreadLocal<List<Cube>> glacier$throwingCubes = new ThreadLocal<>();

    @Inject(method = "dropHeldEntities", at = @At("HEAD"), require = 0, remap = false)
    private static void glacier$captureWeightedPortalGunThrow(PlayerEntity player, boolean yeet,
            boolean nullifyMomentum, ItemStack itemStack, CallbackInfo ci) {
        // Clearing first discards any list left by an earlier call that did not reach the return
        // injector.
        glacier$throwingCubes.remove();
        if (!yeet || player == null) {
            return;
        }

        List<Cube> cubes = new ArrayList<>();
        for (Entity passenger : player.func_184188_bt()) {
            if (passenger instanceof Cube) {
                cubes.add((Cube) passenger);
            }
        }
        // Nothing is stored when the player carries no cubes, so the return injector finds null
        // and does nothing.
        if (!cubes.isEmpty()) {
            glacier$throwingCubes.set(cubes);
        }
    }

    @Inject(method = "dropHeldEntities", at = @At("RETURN"), require = 0, remap = false)
    private static void glacier$applyWeightedPortalGunThrow(PlayerEntity player, boolean yeet,
            boolean nullifyMomentum, ItemStack itemStack, CallbackInfo ci) {
        List<Cube> cubes = glacier$throwingCubes.get();
        glacier$throwingCubes.remove();
        if (!yeet || player == null || cubes == null) {
            return;
        }

        Vector3d view = player.func_70676_i(0.0F);
        for (Cube cube : cubes) {
            // The cube's state is checked again here because the original method ran between the
            // capture and this point.
            if (cube == null || !cube.func_70089_S()) {
                continue;
            }
            double strength = CubePhysicalProperties.getPortalGunThrowStrength(cube);
            Vector3d v = view.func_186678_a(strength);
            // Zero-gravity cubes are prepared before the motion is set and marked after it, both
            // times with the same scaled vector.
            if (IcePickConfig.isZeroGravity(cube)) {
                ModelCubeCollisionResolver.prepareZeroGravityThrow(cube, v);
            }
            cube.func_213317_d(v);
            if (IcePickConfig.isZeroGravity(cube)) {
                PortalGunThrowState.mark(cube, v);
            }
            cube.field_70160_al = true;
        }
    }
}
